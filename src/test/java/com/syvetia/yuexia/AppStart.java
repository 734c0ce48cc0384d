/*
 * Starts the stub servers, opens the app through its launcher intent, and then follows up to ten
 * activities in turn. Each activity is printed and drawn through Screens before the next started
 * activity is built.
 */
package com.syvetia.yuexia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syvetia.yuexia.stub.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the stand-in servers and the network setting, then the app as the launcher opens it.
 * Each screen that opens is printed (class and shown texts) and drawn to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServers servers = StubServers.start();
        // The finally block stops the servers even when a screen fails to build.
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The first activity is the launcher intent's component, resolved by name so no class
            // is hard-coded.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, launch).setup().get();
            // Stops after ten screens, or earlier when Screens.next finds no started activity.
            for (int i = 1; screen != null && i <= 10; i++) {
                show(i, screen);
                // Two seconds of main-looper time lets delayed work, such as timed screen changes,
                // start the next activity.
                Screens.idle(2000);
                screen = Screens.next();
            }
        } finally {
            servers.stop();
        }
    }

    private static void show(int index, Activity screen) throws Exception {
        // The number keeps file names ordered, e.g. "1-" followed by the first activity's simple
        // name.
        String name = index + "-" + screen.getClass().getSimpleName();
        System.out.println("[start] screen " + screen.getClass().getName() + " -> " + Screens.png(screen, name));
        System.out.println("[start]   texts: " + Screens.texts(screen));
    }
}
