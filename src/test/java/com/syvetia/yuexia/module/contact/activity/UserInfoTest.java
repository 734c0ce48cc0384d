/*
 * Drives the profile screen of a user who follows the signed-in user, opened from the contacts fan
 * list, in a Robolectric run against local stub servers. Each test seeds accounts, photos,
 * visitors, gifts or posts into servers.state, opens the screen through Rows.fanProfile, then
 * clicks views and waits on toasts, dialogs, the next screen or server-side state. setUp starts
 * fresh servers for every test and tearDown closes open screens and then stops the servers, so no
 * seeded state carries from one test to the next.
 */
package com.syvetia.yuexia.module.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.contact.Rows;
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
import org.robolectric.shadows.ShadowDialog;

import static com.syvetia.yuexia.stub.StubState.obj;

/** A fan's profile from the contacts tab: what it shows, follow, greet, remark, photos, visitors, gifts, posts, chat, share, gift. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Holds the running servers; tests write accounts and rows into servers.state before opening a
     * screen and read the same objects afterwards to confirm that an action reached the server.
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

    /**
     * Unwraps the pull-to-refresh view with id pull_refresh_list to get its inner ListView, whose
     * adapter the visitor and gift checks read.
     */
    private static android.widget.ListView list(Activity screen) {
        return ((com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test
    public void aFansProfileAndWhatCanBeDoneThere() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        // A balance of 100 is what the gift dialog shows later; sending one rose takes it to 90.
        me.money = 100;
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        bob.sign = "爱喝啤酒";
        // `bob` following `me` is what makes him appear as a fan whose profile can be opened.
        bob.follows.put(me.id, 1L);
        for (int i = 0; i < 2; i++) {
            // Two photos for `bob` and none for `me`, so tapping one of his photos later shows the
            // tip dialog instead of the album.
            bob.photos.add(obj("id", servers.state.newId(), "url", "http://img.service.example/seed/ad1.png", "time", 1L, "praisedBy", new JSONObject()));
        }
        for (int i = 0; i < 5; i++) {
            // Five visitors with visit times 10 to 14; the visitor list is expected newest first
            // (访客4 down to 访客0), below the viewer herself.
            bob.visitors.put(servers.state.createUser("1390000000" + i, "secret1", "访客" + i, "F").id, 10L + i);
        }
        int gid = servers.state.newId();
        // One received-gift record with giftId 1, which the gift screen must list under the name
        // 玫瑰.
        servers.state.rows("gift").put(gid, obj("recordId", gid, "from", 100003, "to", bob.id, "giftId", 1, "giftNum", 1, "words", "", "time", 1L));
        int pid = servers.state.newId();
        // The post's text is the marker the next wait looks for, so the profile counts as loaded
        // only once its posts have arrived.
        servers.state.rows("post").put(pid, obj("id", pid, "bid", 1, "uid", bob.id, "content", "今晚月光酒吧见", "images", new JSONArray(),
                "video", null, "time", servers.state.now(), "praised", new JSONObject(), "comments", new JSONArray()));

        Activity profile = Rows.fanProfile("13800000001", "Bob");
        assertEquals(UserInfoActivity.class, profile.getClass());
        Screens.waitFor("profile loaded", () -> Screens.texts(profile).contains("今晚月光酒吧见"));
        // The id and signature checks run only after the wait above, because the profile fills its
        // views from an asynchronous answer.
        assertTrue(Screens.texts(profile).contains(String.valueOf(bob.id)));
        assertTrue(Screens.texts(profile).contains("爱喝啤酒"));

        // follow back
        profile.findViewById(R.id.attention_layout).performClick();
        // Following back is confirmed by a toast, then by `me.follows` on the server holding bob's
        // id.
        Screens.waitFor("followed", () -> "已关注对方".equals(Screens.toast()));
        assertTrue(me.follows.containsKey(bob.id));

        // greet, once a day
        profile.findViewById(R.id.kiss_layout).performClick();
        // Greeting asks for confirmation in a dialog; left_btn confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        Screens.waitFor("greeted", () -> "已向对方打了招呼".equals(Screens.toast()));
        assertTrue(bob.kissedBy.containsKey(me.id));
        profile.findViewById(R.id.kiss_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        // The refusal of a second greeting on the same day is asserted straight after the click,
        // with no wait.
        assertEquals("今天已对Ta打过招呼了", Screens.toast());

        // remark, now that I follow
        profile.findViewById(R.id.more_btn).performClick();
        // The more menu is a dialog; Rows.tap finds its entry by the visible text inside the
        // dialog's decor view.
        Rows.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置备注");
        Activity note = Screens.next();
        ((android.widget.EditText) note.findViewById(R.id.name_edit)).setText("小B");
        note.findViewById(R.id.right_txt).performClick();
        // The remark screen finishing marks the save as done; the server's remark map and the
        // profile text are checked after it.
        Screens.waitFor("remark saved", note::isFinishing);
        assertEquals("小B", me.remarks.get(bob.id));
        Screens.waitFor("remark shown", () -> Screens.texts(profile).contains("小B"));

        // photos: viewing them needs two photos of my own first
        ((android.view.ViewGroup) profile.findViewById(R.id.photo_layout)).getChildAt(0).findViewById(R.id.photo).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Closes the tip through its left button before the visitor part starts.
        tip.findViewById(R.id.left_btn).performClick();

        // the fifth visitor opens the whole list
        ((android.view.ViewGroup) profile.findViewById(R.id.visitor_layout)).getChildAt(8).findViewById(R.id.more_layout).performClick();
        Activity visitors = Screens.next();
        assertEquals(UserVisitorActivity.class, visitors.getClass());
        // Six rows are expected: the viewer, whose own visit appears first, and the five seeded
        // visitors.
        Screens.waitFor("visitors", () -> Rows.names(list(visitors)).size() == 6);
        assertEquals(Arrays.asList("Alice", "访客4", "访客3", "访客2", "访客1", "访客0"), Rows.names(list(visitors)));

        // received gifts, posts, chat
        profile.findViewById(R.id.gift_layout).performClick();
        Activity gifts = Screens.next();
        // The single seeded gift record gives exactly one row; its Gift bean supplies the name
        // checked next.
        Screens.waitFor("gifts", () -> Screens.rowCount(list(gifts)) == 1);
        assertEquals("玫瑰", ((com.syvetia.yuexia.common.bean.Gift) list(gifts).getAdapter().getItem(0)).name);
        profile.findViewById(R.id.dynamic_layout).performClick();
        Activity posts = Screens.next();
        Screens.waitFor("posts", () -> Screens.texts(posts).contains("今晚月光酒吧见"));
        profile.findViewById(R.id.send_message_layout).performClick();
        // The chat button starts ChatActivity directly, so the next screen is checked without
        // waiting.
        assertEquals(com.syvetia.yuexia.module.mix.ui.ChatActivity.class, Screens.next().getClass());

        // share
        profile.findViewById(R.id.more_btn).performClick();
        Rows.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享给好友");
        // The share entry leads to a ShareDialog; it is waited for because it appears after the
        // menu tap.
        Screens.waitFor("share dialog", () -> ShadowDialog.getLatestDialog() instanceof com.syvetia.yuexia.module.ShareDialog);

        // send a rose: 10 of my 100
        profile.findViewById(R.id.send_gift_layout).performClick();
        Dialog giftList = ShadowDialog.getLatestDialog();
        android.widget.GridView grid = (android.widget.GridView) giftList.findViewById(R.id.gift_GridView);
        // The gift grid fills asynchronously; four gifts are expected before the balance label and
        // the rose are used.
        Screens.waitFor("gift list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals("100", ((android.widget.TextView) giftList.findViewById(R.id.gift_cost)).getText().toString());
        Rows.tap(grid, "玫瑰");
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_send_btn).performClick();
        // 100 minus the rose's 10 gives 90; waiting on the account's money confirms the server
        // took the payment.
        Screens.waitFor("gift sent", () -> me.money == 90);
        // A second request to /contact/userinfo shows the profile asked for its data again after
        // the gift was sent.
        Screens.waitFor("gift in Bob's list", () -> servers.api.requests("/contact/userinfo").size() >= 2);
    }

    @Test
    public void withTwoPhotosOfMyOwnAnotherUsersPhotoOpensTheAlbum() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        bob.follows.put(me.id, 1L);
        // Two photos each for `me` and `bob` meet the rule that the viewer needs two photos of her
        // own, so tapping bob's first photo opens the album.
        for (Account a : new Account[] {me, me, bob, bob}) {
            a.photos.add(obj("id", servers.state.newId(), "url", "http://img.service.example/seed/ad1.png", "time", 1L, "praisedBy", new JSONObject()));
        }
        Activity profile = Rows.fanProfile("13800000001", "Bob");
        android.view.ViewGroup photos = profile.findViewById(R.id.photo_layout);
        // Photo views are added only after the profile loads, so the test waits for the first
        // child before clicking it.
        Screens.waitFor("photos shown", () -> photos.getChildCount() > 0);
        photos.getChildAt(0).findViewById(R.id.photo).performClick();
        assertEquals(com.syvetia.yuexia.component.ImagePagerActivity.class, Screens.next().getClass());
    }

    @Test
    public void blacklistsRefuseFollowingGreetingAndGifts() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        Account carol = servers.state.createUser("13800000002", "secret1", "Carol", "F");
        carol.follows.put(me.id, 1L);
        // `carol` has blacklisted `me`, so the first follow attempt is refused with a toast and
        // `me.follows` stays empty.
        carol.blacks.put(me.id, 2L);
        Activity profile = Rows.fanProfile("13800000001", "Carol");

        profile.findViewById(R.id.attention_layout).performClick();
        Screens.waitFor("she blacklisted me", () -> "无法关注，对方已经将你加入了黑名单".equals(Screens.toast()));
        assertTrue(me.follows.isEmpty());

        profile.findViewById(R.id.more_btn).performClick();
        // `me` then blacklists `carol` through the more menu entry 拉黑.
        Rows.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拉黑");
        Screens.waitFor("blacklisted", () -> "已拉入黑名单".equals(Screens.toast()));
        assertTrue(me.blacks.containsKey(carol.id));
        // With the viewer's own blacklist in place, following and sending a gift each give the
        // same refusal toast at once.
        for (int action : new int[] {R.id.attention_layout, R.id.send_gift_layout}) {
            profile.findViewById(action).performClick();
            assertEquals("你已经将该用户拉入黑名单，请先移出再操作", Screens.toast());
        }
        // Greeting still goes through its confirmation dialog first and is then refused, leaving
        // `carol.kissedBy` empty.
        profile.findViewById(R.id.kiss_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        assertEquals("你已经将该用户拉入黑名单，请先移出再操作", Screens.toast());
        assertTrue(carol.kissedBy.isEmpty());
    }
}
