/*
 * Checks a bar activity's page and its share sheet. The test signs in, opens a bar's info tab,
 * waits for the named activity and clicks its page in the pager. The web share screen that opens
 * must load the activity's share URL. Sharing to WeChat must record exactly one new share with the
 * expected title, text and URL. Sharing to friends must open the contact picker for a result.
 */
package com.syvetia.yuexia.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.syvetia.stub.social.SocialService;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A bar activity's page and its share sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ActivityShareTest {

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
    public void activityPageAndShareSheet() throws Exception {
        // Signs Alice in and returns the main screen, on which the scene steps open the bar and
        // its tab 3.
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        com.syvetia.yuexia.module.scene.SceneSteps.openBar(main, "星光秀场");
        View info = com.syvetia.yuexia.module.scene.SceneSteps.tab(main, 3);
        // Activities arrive from the server, so the test waits until the named one appears in the
        // tab's views.
        Screens.waitFor("activities", () -> com.syvetia.yuexia.module.scene.SceneSteps.find(info, "夏日啤酒节") != null);
        View page = com.syvetia.yuexia.module.scene.SceneSteps.find(info, "夏日啤酒节");
        // The matched view is the title text; walking up to the ViewPager's direct child gives the
        // page view whose click opens the activity.
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        page.performClick();
        Activity web = Screens.next();
        assertTrue(web instanceof WebViewShareActivity);
        assertEquals("活动", com.syvetia.yuexia.module.scene.SceneSteps.texts(web.findViewById(R.id.title_txt)).get(0));
        WebView view = (WebView) web.findViewById(R.id.webview);
        // The share page URL ends in the activity's id, 3, as served by the stub.
        assertEquals("http://share.example/appactivity/info/3", shadowOf(view).getLastLoadedUrl());

        // The share list is read through a static accessor and may hold shares from earlier runs,
        // so only growth by one is checked.
        int before = SocialService.getShares().size();
        web.findViewById(R.id.right_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.weixin_layout).performClick();
        // Picking a platform closes the sheet at once; the share itself is recorded after the idle
        // step.
        assertTrue(!sheet.isShowing());
        Screens.idle(100);
        List<SocialService.Share> shares = SocialService.getShares();
        assertEquals(before + 1, shares.size());
        SocialService.Share s = shares.get(shares.size() - 1);
        assertEquals(SocialService.Platform.WEIXIN, s.platform);
        assertEquals("分享酒吧活动", s.content.title);
        // The text is also the failure message, so a miss shows the actual text.
        assertTrue(s.content.text, s.content.text.contains("夏日啤酒节"));
        assertEquals("http://share.example/appactivity/info/3", s.content.targetUrl);

        // to friends in the app: the contact picker with the activity
        web.findViewById(R.id.right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.friends_layout).performClick();
        // The friends option starts the contact picker for a result.
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("com.syvetia.yuexia.module.mix.ui.SelectContactActivity", pick.getComponent().getClassName());
    }
}
