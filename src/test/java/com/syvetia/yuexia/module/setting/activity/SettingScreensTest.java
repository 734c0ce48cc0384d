/*
 * Robolectric tests that sign a user in against stub servers, open the settings page from the main
 * screen, and drive each screen it opens through its views. Each test checks the screen's toasts
 * and also the stub server's state, the stored messages, the notifications or the files. setUp
 * makes fresh servers and the user Bob before every test, and tearDown closes the screens before
 * stopping those servers. Helpers share the servers, bob and main fields, and open() signs in
 * lazily the first time a test needs it.
 */
package com.syvetia.yuexia.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens the settings page opens, each reached from the main screen's settings page. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * The signed-in user's number; tests read that account back through
     * servers.state.byPhone(PHONE) to check its password and blacklist on the server.
     */
    private static final String PHONE = "13800000012";

    private StubServers servers;
    /**
     * Created in setUp with password "secret1"; he sends the messages in bobWrites and is one of
     * the blacklisted users.
     */
    private StubState.Account bob;
    /**
     * Null at the start of each test, since JUnit makes a new instance per test; settings() sets
     * it, and open() uses it to decide whether to sign in.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        bob = servers.state.createUser("13800000013", "secret1", "Bob", "M");
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /** Signs in and opens settings from the side menu. */
    private void settings() throws Exception {
        main = (MainActivity) Screens.signIn(servers, PHONE, "Alice");
        main.findViewById(R.id.setting_btn).performClick();
        Screens.idle(100);
    }

    /** Taps one of the settings rows (signing in first when needed); returns the screen it opens. */
    private Activity open(int row) throws Exception {
        // Only the first open() in a test signs in, so later opens reuse the same main screen;
        // tests that must change server state between sign-in and opening call settings()
        // themselves first.
        if (main == null) {
            settings();
        }
        main.findViewById(row).performClick();
        // The screen returned is the one the row's click started.
        return Screens.next();
    }

    /** Bob writes to the signed-in user; returns the message's server id once the app stored it. */
    private long bobWrites(String text) throws Exception {
        // The account only exists once signIn has run, so bobWrites must follow settings() or
        // open().
        StubState.Account me = servers.state.byPhone(PHONE);
        Screens.waitFor("IM login", () -> servers.im.isOnline(me.id));
        // The sid joins "21/" with the receiver's id, and the server id is read from body.msgid of
        // the IM stub's reply.
        long id = servers.im.sendAs(bob, new JSONObject().put("sid", "21/" + me.id).put("tag", 1)
                .put("data", new JSONObject().put("type", 1).put("content", new JSONObject().put("text", text))))
                .getJSONObject("body").getLong("msgid");
        // Returning only after the app stored the message lets callers assert on notifications or
        // on its deletion right away.
        Screens.waitFor("message stored", () -> stored(id));
        return id;
    }

    private static boolean stored(long serverId) {
        // Looks the message up by server id in the app's message DAO; used both to wait for
        // arrival and to prove clearing removed it.
        return MainLogic.getInstance().getRelationManager().getStore().getMessageDao().hasServerMessage(serverId);
    }

    private static void confirm() {
        // The dialog may appear after the click returns, so this polls for it before tapping
        // right_btn to confirm.
        Screens.waitFor("confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
    }

    private static void password(Activity screen, String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.activity_setting_update_oldpwd)).setText(old);
        ((EditText) screen.findViewById(R.id.activity_setting_update_newpwd)).setText(fresh);
        ((EditText) screen.findViewById(R.id.activity_setting_update_confirmpwd)).setText(again);
        // right_txt is the screen's submit action for all three fields.
        screen.findViewById(R.id.right_txt).performClick();
    }

    @Test
    public void changePassword() throws Exception {
        Activity screen = open(R.id.tr_settings_password);
        password(screen, "secret1", "newpass1", "newpass1");
        Screens.waitFor("changed", screen::isFinishing);
        assertEquals("修改成功,往后请使用新密码登录", Screens.toast());
        // The server keeps the MD5 of the new password, not the text itself.
        assertEquals(StubState.md5("newpass1"), servers.state.byPhone(PHONE).password);
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        Activity screen = open(R.id.tr_settings_password);
        // The first three refusals are asserted without waiting because their toasts come
        // synchronously: mismatch, length 3 below the minimum of 6, and new password equal to old.
        password(screen, "secret1", "newpass1", "newpass2");
        assertEquals("两次密码不一致", Screens.toast());
        password(screen, "secret1", "123", "123");
        assertEquals("密码长度至少为6位", Screens.toast());
        password(screen, "secret1", "secret1", "secret1");
        assertEquals("新密码不能与旧密码相同", Screens.toast());
        // A wrong old password passes the local checks, so only the server's reply refuses it;
        // that is why this one is awaited.
        password(screen, "wrong12", "newpass1", "newpass1");
        Screens.waitFor("old password refused", () -> Screens.toast().startsWith("修改密码失败"));
        assertFalse(screen.isFinishing());
        assertEquals(StubState.md5("secret1"), servers.state.byPhone(PHONE).password);
    }

    @Test
    public void blacklistShowsRemovesAndOpensUsers() throws Exception {
        StubState.Account carol = servers.state.createUser("13800000014", "secret1", "Carol", "F");
        // Signing in first makes the account exist on the server, so both entries can be added
        // before the blacklist screen loads them.
        settings();
        servers.state.byPhone(PHONE).blacks.put(bob.id, servers.state.now());
        servers.state.byPhone(PHONE).blacks.put(carol.id, servers.state.now());
        Activity list = open(R.id.tr_settings_blacklist);
        Screens.waitFor("blacklist", () -> Screens.texts(list).containsAll(java.util.List.of("Bob", "Carol")));
        // sign_txt is checked only for its prefix because it holds the time the entry was made.
        assertTrue(((TextView) list.findViewById(R.id.sign_txt)).getText().toString().startsWith("拉黑时间"));

        View bobRow = com.syvetia.yuexia.module.scene.SceneSteps.find(list.getWindow().getDecorView(), "Bob");
        ((View) bobRow.getParent()).performClick();
        assertEquals(UserInfoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The right_layout inside Bob's row removes him from the blacklist.
        com.syvetia.yuexia.module.scene.SceneSteps.row(list.getWindow().getDecorView(), "Bob").findViewById(R.id.right_layout).performClick();
        Screens.waitFor("removed", () -> "已移除黑名单".equals(Screens.toast()));
        // Only Carol stays blacklisted on the server.
        assertEquals(java.util.Set.of(carol.id), servers.state.byPhone(PHONE).blacks.keySet());
        // the removed user leaves the list at once; the other row keeps its time
        Screens.waitFor("row gone", () -> !Screens.texts(list).contains("Bob"));
        assertTrue(Screens.texts(list).contains("Carol"));
        // A time of 0 would render as a 1970 date, so its absence shows Carol's row was not reset.
        assertFalse(Screens.texts(list).toString(), Screens.texts(list).toString().contains("1970"));
    }

    @Test
    public void reminderSwitchesAreSavedAndHonoured() throws Exception {
        Activity remind = open(R.id.tr_settings_message_remind);
        CheckBox notify = remind.findViewById(R.id.cb_new_message);
        CheckBox shake = remind.findViewById(R.id.cb_shake);
        // Both switches start on for a fresh user.
        assertTrue(notify.isChecked() && shake.isChecked());
        notify.performClick();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        bobWrites("在吗");
        Screens.idle(100);
        // With the new-message switch off, Bob's message posts no notification.
        assertEquals(0, shadowOf(notifications).size());

        // opened again: the switch kept its state; new messages notify again, without vibrating
        remind = open(R.id.tr_settings_message_remind);
        notify = remind.findViewById(R.id.cb_new_message);
        assertFalse(notify.isChecked());
        // Turning notify back on and shake off expects a notification without vibration.
        notify.performClick();
        ((CheckBox) remind.findViewById(R.id.cb_shake)).performClick();
        bobWrites("晚上见");
        // the app posts the notification to the main thread after it stored the message
        Screens.waitFor("notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        // The notification's text is the message content itself.
        assertEquals("晚上见", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void clearChatHistoryAndVideoCache() throws Exception {
        // Signing in here lets bobWrites find the account and wait for its IM login before the
        // clear screen opens.
        settings();
        long message = bobWrites("你好");
        Activity chats = open(R.id.tr_settings_clear_chatting_history);
        chats.findViewById(R.id.btn_sumbit).performClick();
        confirm();
        assertEquals("已全部清除", Screens.toast());
        // Clearing chat history deletes the stored message from the DAO.
        assertFalse(stored(message));

        File video = new File(AppCache.videoDir, "clip.mp4");
        // mkdirs covers a missing video directory; createNewFile returning true shows the file is
        // new, so its later absence proves the clear removed it.
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());
        Activity cache = open(R.id.tr_settings_clear_cache_history);
        cache.findViewById(R.id.btn_sumbit).performClick();
        confirm();
        assertEquals("已全部清除", Screens.toast());
        assertFalse(video.exists());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        Activity feedback = open(R.id.tr_settings_feedback);
        TextView submit = feedback.findViewById(R.id.right_txt);
        // Submit stays disabled while the input is empty and is enabled once text is entered.
        assertFalse(submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.et_feedback_input)).setText("希望增加夜间模式");
        assertTrue(submit.isEnabled());
        submit.performClick();
        Screens.waitFor("sent", feedback::isFinishing);
        assertEquals("已收录，感谢你的反馈", Screens.toast());
        // The text reaches the server as the content parameter of the first /advice request.
        assertEquals("希望增加夜间模式", servers.api.requests("/advice").get(0).params.get("content"));
    }
}
