/*
 * Walks from the discover tab to the date form's place picker and searches bars by keyword in its
 * search dialog. A keyword with no match must show the no-data text quoting that keyword; a
 * matching keyword must list exactly one bar and hide that text again. Tapping the found bar
 * finishes the picker, and its result is handed to the form with NearbyDatesTest.deliver so the
 * place field can be checked.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The date's place found by keyword in the bar search; a keyword that finds nothing says so. */
@RunWith(RobolectricTestRunner.class)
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
     * Reads name_txt from each data row, skipping header and footer views by index; a null adapter
     * gives an empty list, so it can be polled before results arrive.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_txt)).getText().toString());
        }
        return out;
    }

    /**
     * Types the keyword and presses search; both searches reuse the same dialog and views.
     */
    private static void search(Dialog dialog, String key) {
        ((EditText) dialog.findViewById(R.id.search_edit)).setText(key);
        dialog.findViewById(R.id.search_btn).performClick();
    }

    @Test
    public void searchABarByNameForTheDate() throws Exception {
        // Discover tab, then the dates list (leave_message_layout), then the new-date form
        // (right_btn), then the place picker.
        Activity dates = Hub.tap(Hub.open(servers, "13800000001", "Alice"), R.id.leave_message_layout);
        Activity form = Hub.tap(dates, R.id.right_btn);
        Activity place = Hub.tap(form, R.id.active_location_txt);
        assertEquals("选择地址", ((TextView) place.findViewById(R.id.title_txt)).getText().toString());

        place.findViewById(R.id.right_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView none = dialog.findViewById(R.id.no_data_txt);
        search(dialog, "不存在的酒吧");
        // Polls until the no-data view is both visible and has text, then checks the exact message
        // with curly quotes around the keyword.
        Screens.waitFor("nothing found", () -> none.getVisibility() == View.VISIBLE && none.getText().length() > 0);
        assertEquals("未找到 \u201C不存在的酒吧\u201D 的相关酒吧", none.getText().toString());

        ListView results = ((PullToRefreshListView) dialog.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        search(dialog, "小院");
        Screens.waitFor("found", () -> names(results).equals(List.of("清吧小院")));
        // The matching search must hide the no-data view it showed before.
        assertEquals(View.GONE, none.getVisibility());
        ((ViewGroup) results.getAdapter().getView(results.getHeaderViewsCount(), null, results)
                .findViewById(R.id.ll_contact_friend_item)).getChildAt(0).performClick();
        // Tapping the row's first child chooses the bar and finishes the picker; the form only
        // sees the choice after deliver passes on the result.
        assertTrue(place.isFinishing());
        NearbyDatesTest.deliver(form, place);
        assertEquals("清吧小院", ((EditText) form.findViewById(R.id.active_location_txt)).getText().toString());
    }
}
