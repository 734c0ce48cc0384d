/*
 * Robolectric test of the search dialog opened from the main screen's filter button. Blank input
 * gives a toast, an unknown name shows a not-found line, and a partial name lists only the
 * matching bar and sends the key to /newbar/lists. Tapping the result closes the dialog and opens
 * that bar in the main flipper.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Searching bars by name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BarSearchTest {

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
     * Types the key and taps search on the same dialog, so each call's results are read from the
     * same page view.
     */
    private static void search(Dialog d, String key) {
        ((EditText) d.findViewById(R.id.search_edit)).setText(key);
        d.findViewById(R.id.search_btn).performClick();
    }

    @Test
    public void searchByNameAndOpenTheBar() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Screens.waitFor("bars", () -> SceneSteps.find(main.findViewById(R.id.pull_refresh_list), "月光酒吧") != null);
        main.findViewById(R.id.filter_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View page = d.getWindow().getDecorView();
        // Input of only spaces counts as empty and gives the prompt toast.
        search(d, "  ");
        assertEquals("请输入要搜索的酒吧", Screens.toast());

        search(d, "不存在");
        Screens.waitFor("nothing found", () -> SceneSteps.find(page, "未找到 “不存在” 的相关酒吧") != null);

        search(d, "月光");
        Screens.waitFor("found", () -> SceneSteps.find(page, "月光酒吧") != null);
        // 清吧小院 does not contain 月光, so it must not be among the results.
        assertNull(SceneSteps.find(page, "清吧小院"));
        assertEquals("月光", servers.api.requests("/newbar/lists").get(servers.api.requests("/newbar/lists").size() - 1).params.get("key"));

        SceneSteps.tapRow(page, "月光酒吧");
        assertFalse(d.isShowing());
        assertEquals(1, ((ViewFlipper) main.findViewById(R.id.flipper)).getDisplayedChild());
    }
}
