/*
 * Robolectric test that signs in, waits for the banner pager above the bar list to hold five
 * pages, and taps each page to check what it opens. Pages 1, 3 and 4 start a detail screen, the
 * store and the vote screen. Page 2 starts the web page screen, which is then built and shown to
 * load the URL and close on back. Page 0 starts no screen; it switches the main flipper to a bar
 * room. tapBanner selects a page and taps the child on screen, and next reads the short class name
 * of the next started activity.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ViewFlipper;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Where each banner above the bar list leads; the web page it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BannerTest {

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

    /** Swipes the banner strip to the page and taps it. */
    private static void tapBanner(ViewPager pager, int page) {
        // Passing false turns off smooth scrolling. The short idle then lets the pager lay out its
        // pages before the loop looks for the one on screen.
        pager.setCurrentItem(page, false);
        Screens.idle(100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager can hold neighbouring pages as children too; the page on screen is the
            // child whose left edge equals the pager's horizontal scroll offset.
            if (child.getLeft() == pager.getScrollX()) {
                child.findViewById(R.id.iv_top_icon).performClick();
                return;
            }
        }
        // Reached when no child lines up with the scroll offset after the idle.
        throw new AssertionError("no banner page " + page);
    }

    private String next(Activity main) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so successive calls
        // yield successive starts. It returns null when none is queued, and then getComponent
        // throws.
        Intent i = shadowOf(main.getApplication()).getNextStartedActivity();
        return i.getComponent().getShortClassName();
    }

    @Test
    public void bannersOpenTheirTargets() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        Screens.waitFor("banners", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);

        tapBanner(pager, 1);
        assertEquals(".module.scene.activity.ShakeDetailActivity", next(main));
        tapBanner(pager, 2);
        // The intent is read directly rather than through next, because the URL extra must be
        // checked as well as the full class name.
        Intent web = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals("com.syvetia.yuexia.module.WebViewActivity", web.getComponent().getClassName());
        assertEquals("http://share.service.example/appactivity/info/3", web.getStringExtra("webUrl"));
        // the web page screen loads that address; back closes it
        Activity page = Robolectric.buildActivity(com.syvetia.yuexia.module.WebViewActivity.class, web).setup().get();
        assertEquals("http://share.service.example/appactivity/info/3",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        page.findViewById(R.id.left_btn).performClick();
        assertTrue(page.isFinishing());
        tapBanner(pager, 3);
        assertEquals(".module.discover.activity.StoreActivity", next(main));
        // a running vote opens the voting screen once the contest has loaded
        tapBanner(pager, 4);
        // This start comes only after the contest loads, so the test peeks without consuming the
        // intent until one is queued, then next takes it.
        Screens.waitFor("vote screen", () -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        assertEquals(".module.scene.activity.VoteActivity", next(main));

        // Page 0 starts no activity. It flips the main screen to its second child, the bar room,
        // whose /bar/scene request carries bid 1.
        tapBanner(pager, 0);
        assertEquals(1, ((ViewFlipper) main.findViewById(R.id.flipper)).getDisplayedChild());
        Screens.waitFor("bar room", () -> !servers.api.requests("/bar/scene").isEmpty());
        assertEquals("1", servers.api.requests("/bar/scene").get(0).params.get("bid"));
    }
}
