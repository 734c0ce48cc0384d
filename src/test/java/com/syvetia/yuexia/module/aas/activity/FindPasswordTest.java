/*
 * Checks the forgotten-password flow: an SMS code for a registered phone and a reset screen for
 * the new password. Confirming the done dialog closes both screens and returns to the login
 * screen, where the new password must sign in. A second test covers an unregistered phone, a bad
 * code and the reset screen's own password checks.
 */
package com.syvetia.yuexia.module.aas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Forgotten password: code by SMS, a new password, then login with it; refusals. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    /**
     * Phone of the only registered account in these tests.
     */
    private static final String PHONE = "13800000009";
    private StubServers servers;
    /**
     * Set by openFindPassword so a test can sign in on the same login screen after the reset.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        // Only this phone is registered, so any other number counts as unregistered.
        servers.state.createUser(PHONE, "secret1", "Eve", "F");
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /**
     * Opens the password screen through the login screen's link and types the phone there.
     */
    private Activity openFindPassword(String phone) throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_find_pass).performClick();
        Activity find = Screens.next();
        ((EditText) find.findViewById(R.id.et_register_phone)).setText(phone);
        return find;
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void newPasswordThenLogin() throws Exception {
        Activity find = openFindPassword(PHONE);
        Button send = (Button) find.findViewById(R.id.btn_verify_resend);
        send.performClick();
        // After sending, the button counts down; the pattern matches any value from 50 to 59
        // seconds.
        Screens.waitFor("countdown", () -> send.getText().toString().matches("5\\d秒后重发"));
        // The stub state keeps the last code sent to the phone, so the test types the real code.
        fill(find, R.id.et_register_verify, servers.state.lastCode(PHONE));
        find.findViewById(R.id.btn_phone_next).performClick();
        // The next screen is started only after the server accepts the code, so the test waits for
        // it.
        Screens.waitFor("reset screen", () -> org.robolectric.Shadows.shadowOf(find).peekNextStartedActivity() != null);
        Activity reset = Screens.next();
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        fill(reset, R.id.et_password, "newpass1");
        fill(reset, R.id.et_confirm_password, "newpass1");
        reset.findViewById(R.id.btn_submit).performClick();
        Screens.waitFor("done dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("密码已重置成功", ((TextView) done.findViewById(R.id.dialog_message)).getText().toString());
        Button toLogin = (Button) done.findViewById(R.id.sign_btn);
        assertEquals("立即登录", toLogin.getText().toString());
        toLogin.performClick();
        // Tapping the login button on the done dialog finishes both the password screen and the
        // reset screen.
        assertTrue(find.isFinishing() && reset.isFinishing());

        // As in the other sign-in steps, the button is pressed once before the fields are filled
        // and once after.
        login.findViewById(R.id.btn_login).performClick();
        fill(login, R.id.et_account, PHONE);
        fill(login, R.id.et_pass, "newpass1");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor("login", login::isFinishing);
        assertEquals(MainActivity.class, Screens.next().getClass());
    }

    @Test
    public void refusals() throws Exception {
        Activity find = openFindPassword("13900000001");
        find.findViewById(R.id.btn_verify_resend).performClick();
        // The toast means the phone number is not registered.
        Screens.waitFor("unregistered", () -> "该手机号码未注册".equals(Screens.toast()));
        fill(find, R.id.et_register_phone, PHONE);
        fill(find, R.id.et_register_verify, "000000");
        find.findViewById(R.id.btn_phone_next).performClick();
        // The toast means the code entered is invalid.
        Screens.waitFor("bad code", () -> "您输入的验证码无效".equals(Screens.toast()));

        // Opens the reset screen directly, since no valid code was obtained.
        ResetPasswordActivity.start(find, PHONE, "000000");
        Activity reset = Screens.next();
        fill(reset, R.id.et_password, "newpass1");
        fill(reset, R.id.et_confirm_password, "newpass2");
        reset.findViewById(R.id.btn_submit).performClick();
        // The mismatch message shows with no wait, so this check happens in the screen before any
        // request.
        assertEquals("两次密码不一致", Screens.toast());
        fill(reset, R.id.et_password, "abc");
        reset.findViewById(R.id.btn_submit).performClick();
        // The two fields still differ ("abc" vs "newpass2"), yet the length message is the one
        // shown, so length is checked first.
        assertTrue(Screens.toast().startsWith("密码长度至少为"));
    }
}
