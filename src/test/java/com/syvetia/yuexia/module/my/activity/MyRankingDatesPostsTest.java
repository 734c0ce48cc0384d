/*
 * Robolectric test that seeds stub servers with two male accounts, a meeting and a post owned by
 * the first, then signs in as him and opens three entries of the my tab in turn: ranking, dates
 * and posts. JUnit starts fresh stub servers before the test, and after it exits the screens and
 * stops the servers, so seeded rows do not carry into other tests. Each entry is tapped on the one
 * tab view fetched after sign-in, and the screen it opens is polled until its list or text shows
 * the seeded data.
 */
package com.syvetia.yuexia.module.my.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.contact.Rows;
import com.syvetia.yuexia.module.my.MyFragment;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syvetia.yuexia.stub.StubState.obj;

/** From a man's tab: my ranking by charm, my dates, my posts. */
@RunWith(RobolectricTestRunner.class)
public class MyRankingDatesPostsTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /**
     * Unwraps the plain ListView held inside the pull-to-refresh wrapper with the given id. The
     * cast fails if that id names some other kind of view.
     */
    private static ListView list(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    @Test
    public void rankingDatesAndPosts() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Bob", "M");
        // Bob has charm 30 and Carl has 50, so a ranking by charm puts Carl first, as the ranking
        // assertion expects.
        me.charm = 30;
        servers.state.createUser("13800000002", "secret1", "Carl", "M").charm = 50;
        int mid = servers.state.newId();
        // 86400000 ms is one day, so the meeting time lies one day after the stub clock's current
        // time.
        servers.state.rows("meeting").put(mid, obj("id", mid, "uid", me.id, "bid", 1, "content", "周五喝一杯", "reward", "",
                "meetingTime", servers.state.now() + 86400000L, "createtime", servers.state.now(), "comments", new JSONArray()));
        int pid = servers.state.newId();
        servers.state.rows("post").put(pid, obj("id", pid, "bid", 1, "uid", me.id, "content", "今晚月光酒吧见", "images", new JSONArray(),
                "video", null, "time", servers.state.now(), "praised", new JSONObject(), "comments", new JSONArray()));
        Activity main = Rows.signIn("13800000001");
        Screens.waitForCurrentCity();
        main.findViewById(R.id.head_img).performClick();
        View tab = Rows.tab(main, MyFragment.class);

        tab.findViewById(R.id.my_ranking_layout).performClick();
        Activity ranking = Screens.next();
        // The list fills asynchronously, so the test waits for both rows to arrive before it
        // compares their order.
        Screens.waitFor("ranking", () -> Rows.names(list(ranking, R.id.pull_refresh_list)).size() == 2);
        assertEquals(Arrays.asList("Carl", "Bob"), Rows.names(list(ranking, R.id.pull_refresh_list)));

        // This entry is tapped on the same tab view without returning from the ranking screen; the
        // next screen taken is the one this tap opens.
        tab.findViewById(R.id.my_dating_layout).performClick();
        Activity dates = Screens.next();
        // Requiring exactly one row shows that only the seeded meeting is listed; the second wait
        // checks that its content text is rendered.
        Screens.waitFor("dates", () -> Screens.rowCount(list(dates, R.id.pull_refresh_list)) == 1);
        Screens.waitFor("date shown", () -> Screens.texts(dates).contains("周五喝一杯"));

        tab.findViewById(R.id.my_leave_message_layout).performClick();
        Activity posts = Screens.next();
        Screens.waitFor("posts", () -> Screens.texts(posts).contains("今晚月光酒吧见"));
    }
}
