/*
 * Registers a fake accelerometer and signs in. It then walks from the bar's info tab through the
 * shake activity's carousel page and detail screen into the shake screen. There it feeds strong
 * accelerometer readings until the stub shake server has a nonzero total for the user. The shake
 * server's login reply is delayed, so readings arrive while that login is still pending.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.scene.activity.SceneShakeActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The shake game of a bar activity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ShakeTest {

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

    @Test
    public void shakingIsReportedToTheActivityServer() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before any screen starts, so it is already registered when the shake
        // screen looks for an accelerometer.
        shadowOf(sensors).addSensor(accelerometer);
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        SceneSteps.openBar(main, "月光酒吧");
        View info = SceneSteps.tab(main, 3);
        Screens.waitFor("activities", () -> SceneSteps.find(info, "周五摇一摇") != null);
        View page = SceneSteps.find(info, "周五摇一摇");
        // Climbs from the title text to the carousel page, the direct child of the ViewPager,
        // which is the view that takes the click.
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        page.performClick();
        Activity detail = Screens.next();
        // Set before the start tap so the shake screen's login is answered 1.5 s late.
        servers.shake.loginDelay = 1500;
        detail.findViewById(R.id.btn_start).performClick();
        Activity shake = Screens.next();
        assertTrue(shake instanceof SceneShakeActivity);
        // the phone is shaken hard, a few times a second, at once: the screen's login to the
        // activity server is answered after the first report, which must not restart it
        long end = System.currentTimeMillis() + 6000;
        // Stops as soon as a report is counted or after 6 s. At one reading per roughly 160 ms (10
        // ms idle plus 150 ms sleep), that is at most about 37 readings.
        while (System.currentTimeMillis() < end && servers.shake.total(me.id, 1) == 0) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {25f, 5f, 9.8f}).setTimestamp(System.nanoTime()).build());
            // Lets the main looper run the listener's work before the next reading.
            Screens.idle(10);
            Thread.sleep(150);
        }
        Screens.waitFor("shakes reported", () -> servers.shake.total(me.id, 1) > 0);
    }
}
