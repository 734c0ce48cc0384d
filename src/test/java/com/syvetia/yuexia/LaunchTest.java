/*
 * Checks the first-start route from launch through the guide to login, and the signed-in route
 * straight to the main screen. Each test gets fresh stub servers; tearDown ends the app hub and
 * stops the servers.
 */
package com.syvetia.yuexia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.module.aas.activity.GuidePageActivity;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first start of a version shows the guide, whose last page leads to login; a signed-in user starts on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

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
     * Builds the launch activity from the launcher intent and runs 1.6 s of main-looper time so it
     * can start its follow-on activity, which is then built and returned.
     */
    private static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        Screens.idle(1600);
        return Screens.next();
    }

    @Test
    public void guideOnFirstStartThenLoginThenMain() throws Exception {
        Activity guide = launch();
        assertEquals(GuidePageActivity.class, guide.getClass());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages, the one whose view leads to login.
        pager.setCurrentItem(2);
        Screens.idle(500);
        // The last child of the pager is clicked as the last page's view.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals(LoginActivity.class, Screens.next().getClass());
        // Login must not go ahead before the API stub has received exactly one /version/start
        // request.
        Screens.waitFor("device report", () -> servers.api.requests("/version/start").size() == 1);

        // The main screen that opens after sign-in is finished, so the second launch starts from a
        // signed-in state.
        Screens.signIn(servers, "13800000002", "Bob").finish();
        Screens.idle(100);
        assertEquals(MainActivity.class, launch().getClass());
    }
}
