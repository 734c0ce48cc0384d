/*
 * Drives a bar's dates tab under Robolectric against stub servers: publishing a date with its
 * checks, comments, replies and deletes on one's own date, reporting someone else's date, and the
 * date's discussion group. Dates are seeded straight into the stub state's meeting rows, and some
 * group actions go through servers.api.callAs on behalf of another account. The tests reach the
 * list through SceneSteps.openBar and tab 1. A detail screen is used only after loaded has waited
 * for its list to stop refreshing. Screens started for a result are resolved by returning their
 * result code and intent to the caller by hand.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.scene.activity.ReleaseDatingActivity;
import com.syvetia.yuexia.stub.StubServers;

import com.syvetia.yuexia.stub.StubState.Account;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A bar's dates, publishing one, and a date's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DatingTest {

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

    /** Opens the bar's dates tab and, from its publish button, the publish screen. */
    private static ReleaseDatingActivity publishScreen(Activity main) throws Exception {
        main.findViewById(R.id.release_btn).performClick();
        return (ReleaseDatingActivity) Screens.next();
    }

    @Test
    public void publishADateAtTheBar() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        SceneSteps.openBar(main, "月光酒吧");
        // Tab 1 of the bar holds the dates list.
        PullToRefreshListView dates = (PullToRefreshListView) SceneSteps.tab(main, 1).findViewById(R.id.pull_refresh_list);
        // This root view is searched later for the newly listed date.
        View tab = main.findViewById(R.id.release_btn).getRootView();
        Screens.waitFor("dates shown", () -> !dates.isRefreshing());

        ReleaseDatingActivity publish = publishScreen(main);
        // the place picker lists the bars near the phone, also while no city is cached
        com.syvetia.yuexia.logic.MainLogic.getInstance().getRelationManager().getStore().getCityDao().clear();
        publish.findViewById(R.id.active_location_txt).performClick();
        Activity places = Screens.next();
        ListView bars = ((PullToRefreshListView) places.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        Screens.waitFor("bars near", () -> Screens.rowCount(bars) > 0);
        // Closes the place picker without choosing a place.
        places.finish();
        View send = publish.findViewById(R.id.right_txt);
        // Checks run in order: the time is required first, then the content.
        send.performClick();
        assertEquals("约会时间不能为空！", Screens.toast());
        // the time wheels open on now: not accepted
        publish.findViewById(R.id.active_time_txt).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.confirm).performClick();
        assertEquals("活动开始时间需要大于当前时间", Screens.toast());
        NumberPicker year = (NumberPicker) picker.findViewById(R.id.year);
        // Moving the year up by one gives a future time, so confirm accepts it and the dialog
        // closes.
        year.setValue(year.getValue() + 1);
        picker.findViewById(R.id.confirm).performClick();
        assertTrue(!picker.isShowing());
        send.performClick();
        assertEquals("约会内容不能为空！", Screens.toast());

        ((EditText) publish.findViewById(R.id.explain_edt)).setText("一起听乐队");
        ((EditText) publish.findViewById(R.id.reward_txt)).setText("请喝酒");
        send.performClick();
        Screens.waitFor("published", publish::isFinishing);
        assertEquals("发布约会成功", Screens.toast());
        // Returns the publish screen's result to main, which reloads the list so the new date
        // appears.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        Screens.waitFor("date listed", () -> SceneSteps.find(tab, "一起听乐队") != null);

        // one open date at a time
        publish = publishScreen(main);
        ((EditText) publish.findViewById(R.id.active_time_txt)).setText("2099-01-01 21:00");
        ((EditText) publish.findViewById(R.id.explain_edt)).setText("再约一次");
        publish.findViewById(R.id.right_txt).performClick();
        Screens.waitFor("refused", () -> "最多只能同时发布一个约会！".equals(Screens.toast()));
    }

    /**
     * Seeds a date in bar 1 by the owner, due one day ahead (86,400,000 ms), and returns its id.
     * If commenter is not null, one comment is added, with a fresh id stored as a string under
     * cid.
     */
    private int date(Account owner, String content, Account commenter, String comment) throws Exception {
        int id = servers.state.newId();
        JSONArray comments = new JSONArray();
        if (commenter != null) {
            comments.put(new JSONObject().put("cid", String.valueOf(servers.state.newId())).put("uid", commenter.id)
                    .put("content", comment).put("time", servers.state.now()));
        }
        servers.state.rows("meeting").put(id, new JSONObject().put("id", id).put("uid", owner.id).put("bid", 1).put("content", content)
                .put("reward", "").put("meetingTime", servers.state.now() + 86400000L).put("createtime", servers.state.now())
                .put("comments", comments));
        return id;
    }

    private static void comment(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.ed_input)).setText(text);
        detail.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void commentReplyAndDeleteOnOwnDate() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        // The signed-in user's own date, already commented on by the other account.
        int mine = date(me, "一起听乐队", bob, "几点到？");
        SceneSteps.openBar(main, "月光酒吧");
        SceneSteps.tab(main, 1);
        // Rows are searched from the root view of the tab's release button, which covers the dates
        // list.
        SceneSteps.tapRow(main.findViewById(R.id.release_btn).getRootView(), "一起听乐队");
        Activity detail = Screens.next();
        View page = detail.getWindow().getDecorView();
        Screens.waitFor("comments", () -> SceneSteps.find(page, "几点到？") != null);

        comment(detail, "九点");
        Screens.waitFor("commented", () -> SceneSteps.find(page, "九点") != null);
        SceneSteps.tapRow(page, "几点到？");
        // Tapping another user's comment turns the input hint into a reply prompt naming that
        // user.
        assertEquals("回复[Bob]:", ((EditText) detail.findViewById(R.id.ed_input)).getHint().toString());
        comment(detail, "九点半见");
        Screens.waitFor("replied", () -> SceneSteps.find(page, "回复[Bob]:九点半见") != null);
        // Index 2 is the reply, after the seeded comment and the plain comment. Its replyUid is
        // the author of the tapped comment.
        JSONObject reply = servers.state.rows("meeting").get(mine).getJSONArray("comments").getJSONObject(2);
        assertEquals(bob.id, reply.getInt("replyUid"));

        SceneSteps.tapRow(page, "九点");
        // Tapping one's own comment opens a sheet. Its delete then asks for a confirmation, which
        // right_btn accepts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        Screens.waitFor("comment deleted", () -> SceneSteps.find(page, "九点") == null);
        // Three comments minus the deleted one leaves two.
        assertEquals(2, servers.state.rows("meeting").get(mine).getJSONArray("comments").length());

        detail.findViewById(R.id.right_btn).performClick();
        // The same btn_delete_dating button reads as delete on one's own date and as report on
        // another user's date.
        Button delete = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_dating);
        assertEquals("删除约会", delete.getText().toString());
        delete.performClick();
        Screens.waitFor("date deleted", detail::isFinishing);
        assertEquals("删除约会成功", Screens.toast());
        assertNull(servers.state.rows("meeting").get(mine));
    }

    @Test
    public void anotherUsersDateIsReported() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        date(bob, "找人拼桌", null, null);
        SceneSteps.openBar(main, "月光酒吧");
        SceneSteps.tab(main, 1);
        SceneSteps.tapRow(main.findViewById(R.id.release_btn).getRootView(), "找人拼桌");
        Activity detail = Screens.next();
        // The detail must be loaded before the menu can show the right action.
        loaded(detail);
        detail.findViewById(R.id.right_btn).performClick();
        Button report = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_dating);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.syvetia.yuexia.module.contact.activity.AccountReportActivity", next.getComponent().getClassName());
    }
    /** Waits for a date's detail screen to load the date (its list stops refreshing). */
    private static Activity loaded(Activity detail) {
        PullToRefreshListView list = (PullToRefreshListView) detail.findViewById(R.id.listview);
        Screens.waitFor("date loaded", () -> !list.isRefreshing());
        return detail;
    }

    @Test
    public void ownerCreatesTheDatesGroupAndAnotherUserAsksToJoin() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        int mine = date(me, "一起听乐队", null, null);
        int his = date(bob, "找人拼桌", null, null);
        // The other user's group is created through the API as that user, and its id is kept to
        // check the join request later.
        int hisGroup = servers.api.callAs(bob, "/forum/add", "mid", String.valueOf(his)).getJSONObject("data").getInt("id");
        SceneSteps.openBar(main, "月光酒吧");
        View tab = SceneSteps.tab(main, 1);
        SceneSteps.tapRow(tab, "一起听乐队");
        Activity detail = loaded(Screens.next());
        // One's own date shows no group until one is created from the menu.
        assertEquals(View.GONE, detail.findViewById(R.id.group_layout).getVisibility());
        detail.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_create_group).performClick();
        Screens.waitFor("created", () -> "讨论组创建成功".equals(Screens.toast()));
        // The new group's id is stored on the date as sessionId, and the group row points back to
        // the date through mid.
        int gid = servers.state.rows("meeting").get(mine).getInt("sessionId");
        assertEquals(mine, servers.state.rows("group").get(gid).getInt("mid"));
        Screens.waitFor("group shown", () -> detail.findViewById(R.id.group_layout).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.group_layout).performClick();
        Activity chat = Screens.next();
        assertEquals("com.syvetia.yuexia.module.mix.ui.ChatActivity", chat.getClass().getName());
        assertTrue(Screens.texts(chat).contains("我们约会吧"));
        // its creator gets the creator's menu
        chat.findViewById(R.id.right_btn).performClick();
        // The creator's menu in the chat offers to dissolve the group.
        assertNotNull(SceneSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "解散讨论组"));
        // Both screens are closed so the dates tab can be tapped again.
        chat.finish();
        detail.finish();

        SceneSteps.tapRow(tab, "找人拼桌");
        Activity other = loaded(Screens.next());
        // A date that already has a group shows it to a user who is not a member.
        assertEquals(View.VISIBLE, other.findViewById(R.id.group_layout).getVisibility());
        other.findViewById(R.id.group_layout).performClick();
        // A user who is not a member gets a dialog with a join button. The request then stays
        // pending until the owner rules on it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_join_group).performClick();
        Screens.waitFor("asked", () -> "您的申请已经成功提交".equals(Screens.toast()));
        // The stub keeps pending requests as keys of the group's pending object, using the user id
        // as a string.
        assertTrue(servers.state.rows("group").get(hisGroup).getJSONObject("pending").has(String.valueOf(me.id)));
        // once the owner lets her in, the group opens straight into its chat
        servers.api.callAs(bob, "/forum/audit", "sid", String.valueOf(hisGroup), "oid", String.valueOf(me.id), "type", "1");
        other.finish();
        SceneSteps.tapRow(tab, "找人拼桌");
        Activity again = loaded(Screens.next());
        // After the audit, tapping the group image opens ChatActivity directly.
        again.findViewById(R.id.group_img).performClick();
        assertEquals("com.syvetia.yuexia.module.mix.ui.ChatActivity", Screens.next().getClass().getName());
    }
}
