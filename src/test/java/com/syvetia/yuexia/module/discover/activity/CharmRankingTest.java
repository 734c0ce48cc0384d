/*
 * Checks the charm ranking reached from the discover tab: it lists users of the current city by
 * charm, switches city through the city picker, and opens a web page from its right button. setUp
 * seeds four users across two city ids; city "1" is expected under the title 北京 and city "2" under
 * 上海. The city picker's result is passed back to the ranking by hand with receiveResult, and the
 * web page is built from its captured intent.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.WebViewActivity;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The city charm ranking, another city through the city picker, and the "how to become a goddess" page. */
@RunWith(RobolectricTestRunner.class)
public class CharmRankingTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        // Three users in city "1" with charms 300, 500 and 100 and one in city "2" with 900 give
        // the expected orders Carol, Bob, Alice for Beijing and Dora alone for Shanghai.
        user("13800000002", "Bob", "1", 300);
        user("13800000003", "Carol", "1", 500);
        user("13800000004", "Dora", "2", 900);
        user("13800000001", "Alice", "1", 100);
    }

    /**
     * Creates a user with the shared password and sets the city id and charm the ranking is sorted
     * and filtered by.
     */
    private void user(String phone, String nick, String city, int charm) {
        StubState.Account a = servers.state.createUser(phone, "secret1", nick, "F");
        a.cityId = city;
        a.charm = charm;
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /**
     * Reads ranking_name of each data row, skipping header and footer views; a null adapter gives
     * an empty list so it can be polled while the ranking loads.
     */
    private static List<String> names(RankingBarGoddessActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.ranking_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void rankingOfTheCityAnotherCityAndTheGoddessPage() throws Exception {
        MainActivity main = Hub.open("13800000001").get();
        // Waits for the current city before opening the ranking, since the title is expected to
        // name that city.
        Screens.waitForCurrentCity();
        RankingBarGoddessActivity screen = (RankingBarGoddessActivity) Hub.tap(main, R.id.ranking_layout);
        Screens.waitFor("Beijing title", () -> "北京".equals(((TextView) screen.findViewById(R.id.title_txt)).getText().toString()));
        Screens.waitFor("Beijing ranking", () -> names(screen).equals(List.of("Carol", "Bob", "Alice")));

        Activity cities = Hub.tap(screen, R.id.title_layout);
        ViewGroup hot = cities.findViewById(R.id.hot_layout);
        // Picks the hot city by its label rather than by position and clicks it.
        for (int i = 0; i < hot.getChildCount(); i++) {
            if ("上海".equals(((TextView) hot.getChildAt(i).findViewById(R.id.bar_city_txt)).getText().toString())) {
                hot.getChildAt(i).performClick();
            }
        }
        // Takes the screen's pending for-result intent and hands it the picker's result code and
        // intent, as the system would on return.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // The title changes at once and is asserted without a wait, while the new ranking arrives
        // asynchronously and is polled.
        assertEquals("上海", ((TextView) screen.findViewById(R.id.title_txt)).getText().toString());
        Screens.waitFor("Shanghai ranking", () -> names(screen).equals(List.of("Dora")));

        screen.findViewById(R.id.right_btn).performClick();
        // peekNextStartedActivity leaves the intent in place while polling; getNextStartedActivity
        // then consumes it.
        Screens.waitFor("goddess page", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertTrue(Screens.texts(web).contains("如何成为女神"));
    }
}
