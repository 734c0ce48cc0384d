/*
 * Exercises the registration screen, reached from the login screen's register button, against
 * per-test stub servers. The success path requests a code and checks that the resend button is
 * disabled while its countdown runs. It then reads the code the stub recorded for the phone and
 * expects the profile screen and a stored password. The refusal path covers a password that is too
 * short, which is caught on the device. It also covers a wrong code, which the stub rejects, and
 * the dialog shown for a phone that is already registered.
 */
package com.syvetia.yuexia.module.aas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Register from the login screen: code with its countdown, password, then the profile screen; refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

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
     * Clicks register on a fresh login screen and returns whatever activity that started; the
     * login screen itself is not waited on.
     */
    private static Activity openRegister() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        return Screens.next();
    }

    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void codeAndPasswordLeadToTheProfileScreen() throws Exception {
        Activity register = openRegister();
        fill(register, R.id.et_register_phone, "13800000005");
        Button send = (Button) register.findViewById(R.id.btn_verify_resend);
        send.performClick();
        // The label must read 5, one more digit, then 秒后重发, so the countdown is in its fifties,
        // for example 59 just after the tap; the code is read only after this wait.
        Screens.waitFor("countdown", () -> send.getText().toString().matches("5\\d秒后重发"));
        assertFalse(send.isEnabled());
        // The code comes from the stub's record for this phone, so the test never hard-codes it.
        fill(register, R.id.et_register_verify, servers.state.lastCode("13800000005"));
        fill(register, R.id.et_pass, "secret1");
        register.findViewById(R.id.btn_phone_next).performClick();
        Screens.waitFor("register", register::isFinishing);
        assertEquals(WriteDataActivity.class, Screens.next().getClass());
        // Only the presence of a stored password is checked, not its form.
        assertTrue(servers.state.byPhone("13800000005").password != null);
    }

    @Test
    public void refusals() throws Exception {
        servers.state.createUser("13800000006", "secret1", "Carol", "F");
        Activity register = openRegister();
        fill(register, R.id.et_register_phone, "13800000007");
        fill(register, R.id.et_register_verify, "000000");
        // Five characters are refused on the device, so the toast is asserted right away without
        // waiting.
        fill(register, R.id.et_pass, "12345");
        register.findViewById(R.id.btn_phone_next).performClick();
        assertEquals("密码长度至少为6位字符", Screens.toast());
        fill(register, R.id.et_pass, "secret1");
        register.findViewById(R.id.btn_phone_next).performClick();
        // With a six-character password the request goes out and the stub rejects 000000; the
        // toast appears only after the reply, hence the wait.
        Screens.waitFor("bad code", () -> "您输入的验证码无效".equals(Screens.toast()));

        // an already registered phone offers to log in, which returns to the login screen
        fill(register, R.id.et_register_phone, "13800000006");
        // Requesting a code for the phone created at the start brings up the already-registered
        // dialog instead.
        register.findViewById(R.id.btn_verify_resend).performClick();
        Screens.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该手机号码已注册", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        Button login = (Button) dialog.findViewById(R.id.right_btn);
        assertEquals("立即登录", login.getText().toString());
        login.performClick();
        // The dialog's right button finishes the registration screen, leaving the login screen.
        assertTrue(register.isFinishing());
    }
}
