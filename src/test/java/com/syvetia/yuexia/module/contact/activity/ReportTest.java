/*
 * Reports a user and then one of that user's posts, starting from the follower profile that
 * Rows.fanProfile opens. The report helper ticks reason rows and presses the right text in the
 * title bar. With nothing ticked, no report row reaches the stub. Each stored report is checked
 * for its joined reasons, its type and its target. For the user, toUid and contentId both hold the
 * user's id; for the post, contentId is the id of the post seeded in the stub.
 */
package com.syvetia.yuexia.module.contact.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.contact.Rows;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.syvetia.yuexia.stub.StubState.obj;

/** Report a user from the profile's menu, and one of the user's posts; nothing ticked sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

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
     * Ticks each given row in order, then submits; with no rows given it submits with nothing
     * ticked.
     */
    private static void report(Activity screen, int... rows) {
        for (int row : rows) {
            screen.findViewById(row).performClick();
        }
        screen.findViewById(R.id.right_txt).performClick();
    }

    @Test
    public void aUserAndAPostAreReportedWithTheTickedReasons() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        bob.follows.put(me.id, 1L);
        // A post by Bob is put straight into the stub's post rows so that his profile and post
        // list can show it.
        int pid = servers.state.newId();
        servers.state.rows("post").put(pid, obj("id", pid, "bid", 1, "uid", bob.id, "content", "今晚月光酒吧见", "images", new JSONArray(),
                "video", null, "time", servers.state.now(), "praised", new JSONObject(), "comments", new JSONArray()));
        Activity profile = Rows.fanProfile("13800000001", "Bob");

        profile.findViewById(R.id.more_btn).performClick();
        Rows.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        Activity reportUser = Screens.next();
        report(reportUser);
        // Idles before asserting that no report row exists, so a request sent anyway would have
        // time to land.
        Screens.idle(500);
        assertEquals(0, servers.state.rows("report").size());
        report(reportUser, R.id.report_cheat, R.id.report_else);
        Screens.waitFor("user reported", reportUser::isFinishing);
        assertEquals("举报成功，感谢你为净化网络作出的贡献", Screens.toast());
        JSONObject first = servers.state.rows("report").values().iterator().next();
        // The two ticked reasons are joined with a comma, the type is 3, and both toUid and
        // contentId hold Bob's id.
        assertEquals("欺诈骗钱,广告 3 " + bob.id + " " + bob.id,
                first.getString("reason") + " " + first.getInt("type") + " " + first.getInt("toUid") + " " + first.getString("contentId"));

        // The post must show on the profile before the posts list is opened.
        Screens.waitFor("post shown", () -> Screens.texts(profile).contains("今晚月光酒吧见"));
        profile.findViewById(R.id.dynamic_layout).performClick();
        Activity posts = Screens.next();
        Screens.waitFor("posts", () -> Screens.texts(posts).contains("今晚月光酒吧见"));
        Rows.tap(posts.getWindow().getDecorView(), "今晚月光酒吧见");
        Activity detail = Screens.next();
        detail.findViewById(R.id.right_btn).performClick();
        Rows.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "举报");
        Activity reportPost = Screens.next();
        report(reportPost, R.id.report_eroticism);
        // The second report row appears only after the reply, so the count is polled until it is
        // 2.
        Screens.waitFor("post reported", () -> servers.state.rows("report").size() == 2);
        JSONObject second = (JSONObject) servers.state.rows("report").values().toArray()[1];
        // A single reason with no comma, type 6, and the seeded post's id as content id.
        assertEquals("色情 6 " + pid, second.getString("reason") + " " + second.getInt("type") + " " + second.getString("contentId"));
    }
}
