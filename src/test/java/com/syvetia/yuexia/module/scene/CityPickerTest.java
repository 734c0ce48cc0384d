/*
 * Checks how the bar list's filter dialog switches to a hot city and then back to nearby bars,
 * using SceneBarCityActivity. The picker is started for a result. Robolectric does not launch it,
 * so the test builds it from the captured intent, taps a choice and returns the picker's result
 * code and intent to the main activity. The filter's confirm then reloads the list, and last()
 * reads the parameters of the newest /newbar/lists request to confirm what was sent.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.scene.activity.SceneBarCityActivity;
import com.syvetia.yuexia.stub.ApiServer;
import com.syvetia.yuexia.stub.StubServers;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Picking the city the bar list shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CityPickerTest {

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
    public void pickAHotCityThenNearbyAgain() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        View list = main.findViewById(R.id.pull_refresh_list);
        Screens.waitFor("bars", () -> SceneSteps.find(list, "月光酒吧") != null);
        // The current city must be known before the filter is opened.
        Screens.waitForCurrentCity();
        main.findViewById(R.id.title_layout).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.city_switch).performClick();
        // The intent the main screen started for a result is taken and reused, both to build the
        // picker and to match the result delivered back.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(SceneBarCityActivity.class, asked).setup().get();
        View hot = SceneSteps.find(picker.findViewById(R.id.hot_layout), "上海");
        ((View) hot.getParent()).performClick();
        assertTrue(picker.isFinishing());
        // Returns the picker's result to main as if the picker had closed. The title shows the new
        // city before confirm is pressed.
        shadowOf(main).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("上海", SceneSteps.texts(main.findViewById(R.id.title_txt)).get(0));
        filter.findViewById(R.id.confirm).performClick();
        // The list must both show a bar from the new city and drop the nearby bar.
        Screens.waitFor("Shanghai bars", () -> SceneSteps.find(list, "星光秀场") != null && SceneSteps.find(list, "月光酒吧") == null);
        Map<String, String> q = last();
        // The hot city sends city 2 with near 1. Picking nearby later sends near 0.
        assertEquals("2", q.get("city"));
        assertEquals("1", q.get("near"));

        // back to the bars near me
        main.findViewById(R.id.title_layout).performClick();
        // The filter dialog found earlier is reused after the title is tapped again, so its switch
        // and confirm are clicked on the same instance.
        filter.findViewById(R.id.city_switch).performClick();
        asked = shadowOf(main).getNextStartedActivityForResult().intent;
        picker = Robolectric.buildActivity(SceneBarCityActivity.class, asked).setup().get();
        picker.findViewById(R.id.near_city).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        filter.findViewById(R.id.confirm).performClick();
        Screens.waitFor("nearby bars", () -> SceneSteps.find(list, "月光酒吧") != null);
        assertEquals("0", last().get("near"));
        assertEquals("附近", SceneSteps.texts(main.findViewById(R.id.title_txt)).get(0));
    }

    /**
     * Returns the parameters of the newest bar-list request. It throws IndexOutOfBoundsException
     * if no such request was recorded.
     */
    private Map<String, String> last() {
        List<ApiServer.Req> r = servers.api.requests("/newbar/lists");
        return r.get(r.size() - 1).params;
    }
}
