/*
 * Checks the discover tab after sign-in: the badge counting new comments on the signed-in user's
 * date, and the six tiles each starting their screen. The test seeds a date owned by the signed-in
 * user with two comments from another user, opens the tab through Hub.open, reads the badge, then
 * clicks the tiles in order. Each click is checked against the intent Robolectric recorded,
 * without building the started screen.
 */
package com.syvetia.yuexia.module.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.module.discover.activity.DatingActivity;
import com.syvetia.yuexia.module.discover.activity.GameActivity;
import com.syvetia.yuexia.module.discover.activity.NearByUserActivity;
import com.syvetia.yuexia.module.discover.activity.RankingBarGoddessActivity;
import com.syvetia.yuexia.module.discover.activity.StoreActivity;
import com.syvetia.yuexia.module.discover.activity.TaskActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The discover tab's six tiles and the badge counting new comments on the user's own date. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverHubTest {

    /**
     * Started fresh for each test and stopped in tearDown after the screens are closed.
     */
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

    @Test
    public void tilesOpenTheirScreensAndTheBadgeCountsNewComments() throws Exception {
        StubState st = servers.state;
        StubState.Account bob = st.createUser("13800000002", "secret1", "Bob", "M");
        StubState.Account alice = st.createUser("13800000001", "secret1", "Alice", "F");
        int id = st.newId();
        // Two comments from `bob`, so the badge is expected to read 2.
        JSONArray comments = new JSONArray().put(StubState.obj("cid", "1", "uid", bob.id, "content", "几点见?", "time", st.now()))
                .put(StubState.obj("cid", "2", "uid", bob.id, "content", "在哪?", "time", st.now()));
        // The date is owned by `alice`, the user who signs in, and its meeting time lies one hour
        // (3600000 ms) ahead.
        st.rows("meeting").put(id, StubState.obj("id", id, "uid", alice.id, "bid", 1, "content", "喝一杯", "reward", "",
                "meetingTime", st.now() + 3600000, "createtime", st.now(), "comments", comments));

        // Hub.open waits until the main screen has had its first server answer, so the badge is
        // already set when it is read.
        MainActivity main = Hub.open("13800000001").get();
        TextView badge = main.findViewById(R.id.tv_num_remind);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // The tiles and screens arrays are parallel: entry i of one must start the activity at
        // entry i of the other.
        int[] tiles = {R.id.nearby_user_layout, R.id.leave_message_layout, R.id.game_layout, R.id.task_layout,
                R.id.ranking_layout, R.id.shop_layout};
        Class<?>[] screens = {NearByUserActivity.class, DatingActivity.class, GameActivity.class, TaskActivity.class,
                RankingBarGoddessActivity.class, StoreActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each loop step reads the
            // intent of its own tile rather than one left over from an earlier click.
            assertEquals(screens[i].getName(),
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
