/*
 * Checks phone login and its error toasts. A valid login must open the main screen with the user's
 * name in the side menu header. The stored login must hold a password that is not the plain one,
 * and it must still let the same credentials in when the login endpoint fails. Malformed, wrong
 * and unregistered inputs each show their own message.
 */
package com.syvetia.yuexia.module.aas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.stub.ApiServer;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Phone login, and what a wrong password, an unregistered phone and a malformed phone show. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        // One registered account; the refusal test relies on other numbers being unregistered.
        servers.state.createUser("13800000001", "secret1", "Alice", "F");
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /**
     * Opens a fresh login screen and submits the given credentials without waiting; the second
     * button press does the submit.
     */
    private static LoginActivity login(String phone, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.touch(screen.findViewById(R.id.btn_login));
        ((EditText) screen.findViewById(R.id.et_account)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_pass)).setText(password);
        Screens.touch(screen.findViewById(R.id.btn_login));
        return screen;
    }

    @Test
    public void phoneAndPasswordOpenTheMainScreen() throws Exception {
        LoginActivity screen = login("13800000001", "secret1");
        Screens.waitFor("login", screen::isFinishing);
        Activity main = Screens.next();
        assertNotNull(main);
        assertEquals(MainActivity.class, main.getClass());
        // the side menu's header shows the signed-in user
        assertEquals("Alice", ((TextView) main.findViewById(R.id.name_txt)).getText().toString());
        // the saved login keeps no plain password, yet lets the same login in when the server fails
        String stored = MainLogic.getInstance().getRelationManager().getLoginService().getCurrentUser().password;
        // The stored value must be present and must not contain the typed password; the stored
        // value is the failure message.
        assertFalse(stored, stored == null || stored.contains("secret1"));
        // From here on every login request fails with status 500, so the second sign-in can only
        // succeed from the saved login.
        servers.api.route("/login", true, q -> {
            throw new ApiServer.Fail(500, "busy");
        });
        LoginActivity again = login("13800000001", "secret1");
        Screens.waitFor("stored login", again::isFinishing);
    }

    @Test
    public void refusalsShowTheirMessages() {
        login("12345", "secret1");
        // A too-short number is rejected with no wait, so this check happens before any request.
        assertEquals("请输入正确的手机号码", Screens.toast());
        login("13800000001", "wrong");
        // A wrong password and an unregistered number are only known after the server answers, so
        // their toasts are waited for.
        Screens.waitFor("wrong password", () -> "手机号码或密码错误".equals(Screens.toast()));
        login("13900000009", "secret1");
        Screens.waitFor("unregistered", () -> "该手机号码未注册".equals(Screens.toast()));
    }
}
