/*
 * Robolectric test of the nearby bar list the main screen opens on. It checks a first page of 20,
 * pull-up for the next page, pull-down to reload page 1, the type and sort filter dialog, and the
 * empty message. setUp adds 18 Beijing bars to the seed so the nearby list reaches 22, two more
 * than a page. bars counts only data rows, and lastQuery reads the parameters of the latest
 * /newbar/lists request, which the test checks after each action.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.stub.StubServers;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bar list the main screen opens on: pages of 20, pull to refresh, type filter and sort, empty message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BarListTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        // 18 more Beijing bars (clear bars, farther than the seed's), so the nearby list has 22 bars
        for (int i = 1; i <= 18; i++) {
            // Bar i gets id 100 + i and latitude 40.0 + i * 0.01, that is 40.01 up to 40.18, at
            // longitude 116.4, with type 2 and city 1.
            servers.state.seedList("bars").put(new JSONObject().put("barId", 100 + i).put("barName", "胡同" + i + "号")
                    .put("cityId", "1").put("type", 2).put("address", "胡同" + i)
                    .put("location", new JSONObject().put("lat", 40.0 + i * 0.01).put("lng", 116.4)));
        }
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    private static int bars(ListView rows) {
        ListAdapter a = rows.getAdapter();
        // A null adapter means nothing has loaded and counts as 0. Otherwise header and footer
        // views are subtracted so only bar rows are counted.
        return a == null ? 0 : rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    private Map<String, String> lastQuery() {
        List<com.syvetia.yuexia.stub.ApiServer.Req> r = servers.api.requests("/newbar/lists");
        // Fails if no list request has been made yet, so it is only called after the first page
        // has loaded.
        return r.get(r.size() - 1).params;
    }

    @Test
    public void pagesRefreshFilterAndEmptyMessage() throws Exception {
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
        ListView rows = list.getRefreshableView();
        Screens.waitFor("first page", () -> bars(rows) == 20);
        assertEquals("附近", SceneSteps.texts(main.findViewById(R.id.title_txt)).get(0));
        List<String> shown = SceneSteps.texts(rows);
        // The seed bar 清吧小院 must be listed above 月光酒吧 in the default nearby order.
        assertTrue(shown.toString(), shown.indexOf("清吧小院") < shown.indexOf("月光酒吧"));
        assertEquals("0", lastQuery().get("near"));

        // pull up: the second page adds the last two bars
        SceneSteps.pull(list, true);
        Screens.waitFor("second page", () -> bars(rows) == 22);
        assertEquals("2", lastQuery().get("p"));

        // pull down: page 1 again, with a bar opened since
        servers.state.seedList("bars").put(new JSONObject().put("barId", 200).put("barName", "新开的酒吧").put("cityId", "1")
                .put("type", 1).put("location", new JSONObject().put("lat", 39.9043).put("lng", 116.4074)));
        SceneSteps.pull(list, false);
        // Both conditions matter: the new bar appears and the count is back to 20, which shows
        // page 1 replaced the rows instead of being appended to them.
        Screens.waitFor("refreshed", () -> SceneSteps.texts(rows).contains("新开的酒吧") && bars(rows) == 20);

        // filter: rock bars sorted by popularity
        main.findViewById(R.id.title_layout).performClick();
        android.app.Dialog filter = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Choosing rock and popularity must send type 1 and sort 2 in the next list request, as
        // the assertions below check.
        filter.findViewById(R.id.bar_rock).performClick();
        filter.findViewById(R.id.bar_popularity).performClick();
        filter.findViewById(R.id.confirm).performClick();
        Screens.waitFor("rock bars", () -> bars(rows) == 2);
        assertEquals("1", lastQuery().get("type"));
        assertEquals("2", lastQuery().get("sort"));
        assertFalse(filter.isShowing());

        // showtime bars: none in the seed near here but one in Shanghai; remove it and the list is empty
        servers.state.seedList("bars").remove(2);
        main.findViewById(R.id.title_layout).performClick();
        // The same dialog object is used again, so this relies on tapping title_layout reshowing
        // the dialog opened earlier.
        filter.findViewById(R.id.bar_showtime).performClick();
        filter.findViewById(R.id.confirm).performClick();
        Screens.waitFor("empty", () -> SceneSteps.texts(rows).contains("附近未搜索到酒吧"));
        // The empty message must not count as a bar row, so bars stays 0 while the message is
        // shown.
        assertEquals(0, bars(rows));
    }
}
