package com.syvetia.yuexia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.widget.EditText;

import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** S19: with another app on top the IM connection drops after ten minutes; back in front it connects again. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTest {

    private StubServers servers;
    private Application app;
    private StubState.Account me;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    private ActivityController<MainActivity> signedIn() throws Exception {
        me = servers.state.createUser("13800000012", "secret1", "Hal", "M");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText(me.phone);
        ((EditText) login.findViewById(R.id.et_pass)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor("sign-in", login::isFinishing);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Screens.waitFor("IM online", () -> servers.im.isOnline(me.id));
        return main;
    }

    @Test
    public void backgroundDropsTheConnectionAndForegroundBringsItBack() throws Exception {
        ActivityController<MainActivity> main = signedIn();
        // another app comes on top: background mode, the connection is dropped after ten minutes
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(other));
        main.pause();
        Screens.idle(9 * 60 * 1000);
        assertTrue(servers.im.isOnline(me.id));
        Screens.idle(2 * 60 * 1000);
        Screens.waitFor("IM dropped", () -> !servers.im.isOnline(me.id));

        shadowOf(am).setTasks(Collections.emptyList());
        main.resume();
        Screens.waitFor("IM back", () -> servers.im.isOnline(me.id));
    }
}
