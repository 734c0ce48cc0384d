/*
 * Signs in, waits for the current city, then builds the bar city picker directly. City names are
 * read from its list adapter to check their order and the pinyin filter.
 */
package com.syvetia.yuexia.module.my.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.contact.Rows;
import com.syvetia.yuexia.stub.StubServers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bar city picker: the synced cities by pinyin, a pinyin filter. */
@RunWith(RobolectricTestRunner.class)
public class BarCityPickerTest {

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
     * Keeps only the adapter items that are City instances, in adapter order. A null adapter gives
     * an empty list.
     */
    private static List<String> cities(Activity picker) {
        ListAdapter adapter = ((PullToRefreshListView) picker.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof City) {
                out.add(((City) adapter.getItem(i)).cityName);
            }
        }
        return out;
    }

    @Test
    public void citiesByPinyinAndFilter() throws Exception {
        servers.state.createUser("13800000001", "secret1", "Alice", "F");
        Rows.signIn("13800000001");
        // The picker is built only after the current city is known.
        Screens.waitForCurrentCity();
        Activity picker = Robolectric.buildActivity(NearByBarCityActivity.class).setup().get();
        // Alphabetical by pinyin: beijing, chengdu, guangzhou, shanghai, shenzhen.
        assertEquals(Arrays.asList("北京", "成都", "广州", "上海", "深圳"), cities(picker));
        ((EditText) picker.findViewById(R.id.et_search)).setText("sh");
        assertEquals(Arrays.asList("上海", "深圳"), cities(picker));
    }
}
