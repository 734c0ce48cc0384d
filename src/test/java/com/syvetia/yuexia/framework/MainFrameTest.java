/*
 * Checks the main screen's side menu and the dialogs shown after sign-in. The first test signs in
 * by phone, checks the menu header and the hidden message badge, and opens each tab through the
 * menu. It ends with an IM message from another user that must raise the unread badge to 1. The
 * second test starts the app for the first time, signs in with QQ and claims the newbie reward. It
 * then restarts the app the same day and claims the daily reward, which is refused on a second
 * try.
 */
package com.syvetia.yuexia.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;
import com.syvetia.yuexia.module.contact.ContactFragment;
import com.syvetia.yuexia.module.discover.DiscoverFragment;
import com.syvetia.yuexia.module.discover.dialog.DailyLoginDialog;
import com.syvetia.yuexia.module.mix.ui.MessageFragment;
import com.syvetia.yuexia.module.my.MyFragment;
import com.syvetia.yuexia.module.scene.SceneFragment;
import com.syvetia.yuexia.module.setting.SettingFragment;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's side menu, its header, the message badge and the tabs it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {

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
     * Lets queued work run for 100 ms before reading which fragment the main screen is currently
     * showing.
     */
    private static Class<?> shown(MainActivity main) {
        Screens.idle(100);
        return main.contentFragment.getClass();
    }

    /** Opens the side menu with the shown tab's menu button and touches the menu's row there. */
    private static void menu(MainActivity main, int row) {
        // Every tab fragment is expected to have a side button, which opens the menu.
        Screens.touch(main.contentFragment.getView().findViewById(R.id.side_btn));
        // The menu slides open over time, so the test waits 1000 ms before asserting it is showing
        // and touching a row.
        Screens.idle(1000);
        assertTrue(main.slidingMenu.isMenuShowing());
        Screens.touch(main.findViewById(row));
    }

    @Test
    public void sideMenuOpensEveryTabAndCountsUnreadMessages() throws Exception {
        StubState.Account me = servers.state.createUser("13800000002", "secret1", "Alice", "F");
        // The signature is set before sign-in so the menu header can show it from the login data.
        me.sign = "今晚不醉不归";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.touch(login.findViewById(R.id.btn_login));
        ((EditText) login.findViewById(R.id.et_account)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_pass)).setText("secret1");
        Screens.touch(login.findViewById(R.id.btn_login));
        Screens.waitFor("sign-in", login::isFinishing);
        MainActivity main = (MainActivity) Screens.next();
        assertEquals(SceneFragment.class, shown(main));
        assertEquals("Alice", ((TextView) main.findViewById(R.id.name_txt)).getText().toString());
        assertEquals("今晚不醉不归", ((TextView) main.findViewById(R.id.sign_txt)).getText().toString());
        TextView badge = main.findViewById(R.id.mix_unread_txt);
        // No unread messages yet, so the badge starts gone.
        assertEquals(View.GONE, badge.getVisibility());

        menu(main, R.id.mix_layout);
        assertEquals(MessageFragment.class, shown(main));
        menu(main, R.id.found_layout);
        assertEquals(DiscoverFragment.class, shown(main));
        menu(main, R.id.contact_layout);
        assertEquals(ContactFragment.class, shown(main));
        // The head image row leads to the user's own page, and the settings button to settings;
        // the last row returns to the scene tab, the tab shown first.
        menu(main, R.id.head_img);
        assertEquals(MyFragment.class, shown(main));
        menu(main, R.id.setting_btn);
        assertEquals(SettingFragment.class, shown(main));
        menu(main, R.id.scene_layout);
        assertEquals(SceneFragment.class, shown(main));

        // a friend writes: the menu's message badge counts it
        StubState.Account bob = servers.state.createUser("13800000003", "secret1", "Bob", "M");
        // Messages can only be delivered once the app's IM connection for this account is online.
        Screens.waitFor("IM login", () -> servers.im.isOnline(me.id));
        // The sid is built from 21 and the receiver's id, with a data object of type 1 carrying
        // the text; the test expects this to count as one unread message.
        servers.im.sendAs(bob, new JSONObject().put("sid", "21/" + me.id).put("tag", 1)
                .put("data", new JSONObject().put("type", 1).put("content", new JSONObject().put("text", "你好"))));
        Screens.waitFor("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void rewardDialogsAfterSignIn() throws Exception {
        // first start of the app: the guide, then the sign-in screen
        Robolectric.buildActivity(com.syvetia.yuexia.LaunchActivity.class).setup();
        Screens.idle(1600);
        // Moves past the guide screen that the launch screen starts on first run.
        Screens.next();
        // a new QQ user: the profile is completed from QQ, then the main screen offers the newbie reward
        LoginActivity login =
                Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.touch(login.findViewById(R.id.login_qq));
        // No account is created beforehand, so the QQ sign-in creates the user on the stub server.
        Screens.waitFor("QQ sign-in", login::isFinishing);
        Screens.next();
        Screens.waitFor("newbie reward", () -> ShadowDialog.getLatestDialog() instanceof DailyLoginDialog);
        Dialog newbie = ShadowDialog.getLatestDialog();
        // The title marks this as the newbie reward dialog.
        assertEquals("新手奖励", ((TextView) newbie.findViewById(R.id.title)).getText().toString());
        newbie.findViewById(R.id.btn_get_reward).performClick();
        Screens.waitFor("claimed", () -> "领取成功".equals(Screens.toast()));
        // The QQ sign-in created the only account in the stub state, so the first one is the user.
        StubState.Account me = servers.state.accounts.values().iterator().next();
        // Claiming the newbie reward leaves the new account with 50.
        assertEquals(50, me.money);

        // the app opened again the same day: the daily-login dialog shows the day, once claimed it is refused
        Robolectric.buildActivity(com.syvetia.yuexia.LaunchActivity.class).setup();
        Screens.idle(1600);
        Screens.next();
        // The newbie dialog is still the latest until the new one appears, so it is excluded
        // explicitly.
        Screens.waitFor("daily login", () -> ShadowDialog.getLatestDialog() != newbie && ShadowDialog.getLatestDialog() instanceof DailyLoginDialog);
        Dialog daily = ShadowDialog.getLatestDialog();
        // The title marks this as the daily-login reward dialog.
        assertEquals("每日登录奖励", ((TextView) daily.findViewById(R.id.title)).getText().toString());
        daily.findViewById(R.id.btn_get_reward).performClick();
        Screens.waitFor("claimed", () -> !daily.isShowing());
        assertEquals("领取成功", Screens.toast());
        // The dialog is closed, but its button is still pressed directly; the daily reward was
        // already claimed, so the server refuses and the failure toast shows.
        daily.findViewById(R.id.btn_get_reward).performClick();
        Screens.waitFor("refused", () -> "领取失败".equals(Screens.toast()));
    }
}
