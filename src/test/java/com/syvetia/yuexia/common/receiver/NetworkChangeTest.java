/*
 * Drives the IM connection through network loss and return, a restart of the keep-alive service,
 * and a trip to the background. signedIn logs in through the login screen, opens the main screen
 * and waits until the IM stub reports the user online and the client has handled the login reply.
 * network fakes Wi-Fi going up or down and broadcasts the connectivity change. The tests then read
 * the IM stub's online state as the app reacts.
 */
package com.syvetia.yuexia.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.widget.EditText;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;
import com.syvetia.yuexia.common.service.AppService;
import com.syvetia.yuexia.component.im.queue.ConnectionManager;
import com.syvetia.yuexia.component.im.queue.QueueExecuteAction;
import com.syvetia.yuexia.logic.MainLogic;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The IM connection follows the network; the keep-alive service connects it again; with another app
 * on top it drops after ten minutes and comes back in front.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    private StubServers servers;
    private Application app;
    /**
     * The account created by signedIn; the tests use its id to ask the IM stub about its online
     * state.
     */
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
        // The first click is made before any credentials are typed; the second click, after both
        // fields are filled, is the one that signs in.
        login.findViewById(R.id.btn_login).performClick();
        ((EditText) login.findViewById(R.id.et_account)).setText(me.phone);
        ((EditText) login.findViewById(R.id.et_pass)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        Screens.waitFor("sign-in", login::isFinishing);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Screens.waitFor("IM online", () -> servers.im.isOnline(me.id));
        // the client has handled the login reply, which cancels its 30 s login timeout (timer 889)
        ConnectionManager im = MainLogic.getInstance().getConnectionManager();
        // Waiting for the reply as well as the stub's online flag keeps a pending login timeout
        // from firing during later idles and disturbing what the tests observe.
        Screens.waitFor("IM login reply", () -> im.isConnected() && !im.handler.hasMessages(QueueExecuteAction.MSG_TIMEOUT));
        return main;
    }

    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, up, state);
        // With the network down there is no active network, not just a disconnected one.
        shadowOf(cm).setActiveNetworkInfo(up ? wifi : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Mobile data is always reported disconnected, so Wi-Fi alone decides the outcome.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
                        NetworkInfo.State.DISCONNECTED));
        // The broadcast is what makes the app's receiver react; 100 ms of looper time lets it run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(100);
    }

    @Test
    public void networkLostThenBackWithTheKeepAliveService() throws Exception {
        signedIn();
        network(false);
        // After the down broadcast the receiver's status is -1.
        assertEquals(-1, NetworkChangedReceive.networkStatus);
        Screens.waitFor("IM closed", () -> !servers.im.isOnline(me.id));

        network(true);
        // After Wi-Fi returns the receiver's status is 0.
        assertEquals(0, NetworkChangedReceive.networkStatus);
        // the sticky keep-alive service, started again by the system, connects the signed-in user
        ServiceController<AppService> service = Robolectric.buildService(AppService.class).create();
        Screens.waitFor("IM back", () -> servers.im.isOnline(me.id));
        // ended by the system, it starts itself again
        shadowOf(app).clearStartedServices();
        service.destroy();
        assertEquals(AppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backgroundDropsTheConnectionAndForegroundBringsItBack() throws Exception {
        ActivityController<MainActivity> main = signedIn();
        // another app comes on top: background mode, the connection is dropped after ten minutes
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        // A launcher activity on top makes the app see itself in the background.
        other.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(other));
        main.pause();
        // After 9 minutes in the background the connection must still be up.
        Screens.idle(9 * 60 * 1000);
        assertTrue(servers.im.isOnline(me.id));
        // Two more minutes brings the total to 11, past the 10-minute limit, so the drop is
        // expected.
        Screens.idle(2 * 60 * 1000);
        Screens.waitFor("IM dropped", () -> !servers.im.isOnline(me.id));

        // An empty task list removes the other app from the top before the main screen resumes.
        shadowOf(am).setTasks(Collections.emptyList());
        main.resume();
        Screens.waitFor("IM back", () -> servers.im.isOnline(me.id));
    }
}
