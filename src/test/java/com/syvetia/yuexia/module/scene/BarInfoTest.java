/*
 * Robolectric tests of a bar's info tab: its brief and address text, the call confirmation that
 * starts a dial intent, checking in and out when the location is near the bar, and the toast that
 * refuses check-in otherwise. The location comes from the yuexia.location system property. One
 * test sets it and tearDown clears it, so the value never reaches the other tests. Each test signs
 * in against fresh stub servers and opens the bar through SceneSteps before acting.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A bar's info tab (brief, address, call) and checking in and out on site. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BarInfoTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
    }

    @After
    public void tearDown() {
        // A system property lives for the whole JVM, so it is cleared here; otherwise a later test
        // would start near the bar.
        System.clearProperty("yuexia.location");
        Screens.exit();
        servers.stop();
    }

    /** Opens the bar from the list and shows its info tab. */
    private static View infoTab(Activity main, String bar) {
        SceneSteps.openBar(main, bar);
        // active_layout switches to the info tab. The idle lets it lay out, and the brief text's
        // root view is returned so that text searches cover the whole window.
        main.findViewById(R.id.active_layout).performClick();
        Screens.idle(100);
        return main.findViewById(R.id.brief_txt).getRootView();
    }

    @Test
    public void briefAddressAndCallConfirm() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        View tab = infoTab(main, "月光酒吧");
        Screens.waitFor("brief", () -> SceneSteps.find(tab, "三里屯的老牌摇滚酒吧，每晚都有现场乐队。") != null);
        assertNotNull(SceneSteps.find(tab, "三里屯路19号"));

        main.findViewById(R.id.bar_phone_btn).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        List<String> texts = SceneSteps.texts(call.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("拨打电话") && texts.contains("01065001234"));
        // right_btn confirms the call, which must start ACTION_CALL with a tel: URI built from the
        // number shown in the dialog.
        call.findViewById(R.id.right_btn).performClick();
        Intent dial = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:01065001234", dial.getDataString());
    }

    @Test
    public void checkInOnSiteAndOut() throws Exception {
        // A latitude,longitude pair near the bar, so opening the bar raises the on-site or visitor
        // question.
        System.setProperty("yuexia.location", "39.9366,116.4552");
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        SceneSteps.openBar(main, "月光酒吧");
        // near the bar: asked whether on site or visiting; a visitor closes the question
        Screens.waitFor("question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(SceneSteps.texts(ask.getWindow().getDecorView()).toString().contains("检测到你的位置在月光酒吧酒吧附近"));
        // left_btn answers as a visitor, so sceneBar stays 0 and the user is not checked in.
        ask.findViewById(R.id.left_btn).performClick();
        assertEquals(0, me.sceneBar);

        main.findViewById(R.id.active_layout).performClick();
        // The check-in button is tapped only after the info request is made and an idle lets its
        // response be applied.
        Screens.waitFor("bar info", () -> servers.api.requests("/bar/info").size() > 0);
        Screens.idle(300);
        main.findViewById(R.id.in_scene_btn).performClick();
        // sceneBar becomes the bar's id, 1, once the stub server records the check-in.
        Screens.waitFor("checked in", () -> me.sceneBar == 1);
        Screens.waitFor("enter notice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.ok_btn).performClick();
        assertTrue(!notice.isShowing());

        // Tapping the same button while checked in checks out: sceneBar goes back to 0 and the
        // flipper returns to the list.
        main.findViewById(R.id.in_scene_btn).performClick();
        Screens.waitFor("checked out", () -> me.sceneBar == 0);
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper);
        Screens.waitFor("back to the list", () -> flipper.getDisplayedChild() == 0);
    }

    @Test
    public void checkInFarFromTheBarIsRefused() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        infoTab(main, "月光酒吧");
        Screens.waitFor("bar info", () -> servers.api.requests("/bar/info").size() > 0);
        Screens.idle(300);
        // The /bar/scene count is taken before the tap and must be unchanged after it, so the
        // refusal happens without a request to the server.
        int asked = servers.api.requests("/bar/scene").size();
        main.findViewById(R.id.in_scene_btn).performClick();
        assertEquals("距离太远不能进场!", Screens.toast());
        assertEquals(asked, servers.api.requests("/bar/scene").size());
    }
}
