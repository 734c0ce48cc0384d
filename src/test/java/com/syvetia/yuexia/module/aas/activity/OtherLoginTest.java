/*
 * Drives the login screen through each of the three third-party sign-in buttons under Robolectric,
 * against stub servers started fresh for every test and stopped after it. Each first sign-in must
 * land on the main screen with a complete stub account, found by provider type and open id,
 * carrying the expected nick. The count of requests to /register/faultiness is 3 after the three
 * first sign-ins and is still 3 after a repeat sign-in.
 */
package com.syvetia.yuexia.module.aas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** QQ, Weibo and WeChat sign-in; a first sign-in completes the profile from the provider's account, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginTest {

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
     * Builds a fresh login screen, touches the given provider button, waits until that screen
     * finishes, and returns the activity the app started next.
     */
    private Activity signInWith(int button) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.touch(login.findViewById(button));
        Screens.waitFor("sign-in", login::isFinishing);
        return Screens.next();
    }

    @Test
    public void eachProviderSignsInAndCompletesTheProfileOnce() throws Exception {
        // These four arrays are read together by index: button i must yield an account of type
        // types[i] with open id ids[i] and nick nicks[i].
        int[] buttons = {R.id.login_qq, R.id.login_sina, R.id.login_weixin};
        int[] types = {3, 2, 4};
        String[] ids = {"qq-standin-openid-0001", "1000000001", "wx-standin-openid-0001"};
        String[] nicks = {"QQ用户", "微博用户", "微信用户"};
        for (int i = 0; i < 3; i++) {
            Activity main = signInWith(buttons[i]);
            assertEquals(MainActivity.class, main.getClass());
            StubState.Account a = servers.state.byOpenId(types[i], ids[i]);
            assertTrue(a.complete);
            assertEquals(nicks[i], a.nick);
            main.finish();
        }
        // One request per provider, so three first sign-ins give 3.
        assertEquals(3, servers.api.requests("/register/faultiness").size());
        // a second sign-in with a completed account goes straight to the main screen
        assertEquals(MainActivity.class, signInWith(R.id.login_qq).getClass());
        // Still 3, so the repeat sign-in of a complete account sent no further request to that
        // path.
        assertEquals(3, servers.api.requests("/register/faultiness").size());
    }
}
