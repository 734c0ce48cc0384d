/*
 * Checks that opening a push notification while signed in ends with the already running main
 * screen showing its messages tab. The test signs in through the login screen and builds the main
 * screen from the intent that login started. It then broadcasts a notification-opened intent and
 * expects the launch screen to be started. It builds that launch screen and passes the intent it
 * starts on to the same main controller, so the tab switch happens in the existing instance.
 */
package com.syvetia.yuexia.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.syvetia.yuexia.LaunchActivity;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;
import com.syvetia.yuexia.module.mix.ui.MessageFragment;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Tapping a push notification while signed in brings the main screen forward on its messages tab. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Stub back-end servers; started fresh before each test and stopped after it.
     */
    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
    }

    @After
    public void tearDown() {
        // Screens are closed before the servers stop, so nothing left open is still talking to
        // them.
        Screens.exit();
        servers.stop();
    }

    @Test
    public void notificationTapOpensTheMessagesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app has been started before (the guide was seen)
        app.getSharedPreferences("yuexia", 0).edit().putString("versionName",
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName).commit();
        // The account must exist in the stub state before the login screen submits these
        // credentials.
        servers.state.createUser("13800000011", "secret1", "Gus", "M");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The button is pressed once before the fields are filled and once after; the second press
        // submits the typed phone and password.
        login.findViewById(R.id.btn_login).performClick();
        ((android.widget.EditText) login.findViewById(R.id.et_account)).setText("13800000011");
        ((android.widget.EditText) login.findViewById(R.id.et_pass)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor("sign-in", login::isFinishing);
        // Built from the very intent the login screen started, so the main screen gets the same
        // extras a real launch would give it.
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // The package is set so the broadcast reaches the app's own receiver, with a message id of
        // "m1" as extra.
        Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        tap.putExtra(JPushInterface.EXTRA_MSG_ID, "m1");
        app.sendBroadcast(tap);
        Screens.idle(100);
        // The receiver's only visible effect checked here is that it starts the launch screen.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(LaunchActivity.class, launch).setup();
        // the splash routes at once; the running main screen (singleTask) receives the intent
        Intent toMain = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Handing the routed intent to the existing controller tests the new-intent path of the
        // running instance rather than a second main screen.
        main.newIntent(toMain);
        Screens.idle(100);
        // The messages tab is found by the fragment tag built from its class's canonical name, and
        // must be both present and visible.
        Fragment messages = main.get().getSupportFragmentManager().findFragmentByTag(MessageFragment.class.getCanonicalName());
        assertTrue(messages != null && messages.isVisible());
    }
}
