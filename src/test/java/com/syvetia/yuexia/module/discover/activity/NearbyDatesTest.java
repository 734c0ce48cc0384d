/*
 * Seeds one meeting owned by another user at bar id 1, then checks that the nearby dates screen
 * lists it. It then fills the release form with a time one day ahead and a description, picks a
 * bar on the bar list screen, and hands that screen's result back to the form by hand. Publishing
 * must add a second meeting row carrying the picked bar's id. Once the form's result is delivered
 * to the dates screen, the new date must appear in the list. The helpers rows and deliver are
 * package-private, so other tests in this package can use them.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.module.scene.activity.ReleaseDatingActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Nearby dates — the list, then publishing one's own date at a bar picked from the list of bars. */
@RunWith(RobolectricTestRunner.class)
public class NearbyDatesTest {

    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        StubState st = servers.state;
        StubState.Account bob = st.createUser("13800000002", "secret1", "Bob", "M");
        int id = st.newId();
        // The meeting time is one day (86400000 ms) after the stub's clock, and its comments start
        // empty.
        st.rows("meeting").put(id, StubState.obj("id", id, "uid", bob.id, "bid", 1, "content", "周五一起听现场", "reward", "",
                "meetingTime", st.now() + 86400000L, "createtime", st.now(), "comments", new JSONArray()));
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    /**
     * Reads textId from every data row, skipping header and footer rows. The adapter is checked on
     * each pass, so an empty list comes back until the adapter is set, which suits polling with
     * waitFor.
     */
    static List<String> rows(Activity screen, int listId, int textId) {
        ListView list = ((com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does. */
    static void deliver(Activity caller, Activity finished) {
        // Consumes the caller's next recorded for-result launch and pairs its intent with the
        // finished screen's result code and intent, so it must be called once for each such
        // launch, in order.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void listThenPublishADate() throws Exception {
        Activity dates = Hub.tap(Hub.open(servers, "13800000001", "Alice"), R.id.leave_message_layout);
        assertEquals("附近约会", ((TextView) dates.findViewById(R.id.title_txt)).getText().toString());
        Screens.waitFor("dates", () -> rows(dates, R.id.pull_refresh_list, R.id.detail_txt).equals(List.of("周五一起听现场")));

        Activity form = Hub.tap(dates, R.id.right_btn);
        assertTrue(form instanceof ReleaseDatingActivity);
        // Formatted with the real clock one day ahead, in the pattern the time field takes.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(System.currentTimeMillis() + 86400000L);
        ((EditText) form.findViewById(R.id.active_time_txt)).setText(tomorrow);
        ((EditText) form.findViewById(R.id.explain_edt)).setText("找人一起喝一杯");
        Activity place = Hub.tap(form, R.id.active_location_txt);
        Screens.waitFor("bars", () -> rows(place, R.id.pull_refresh_list, R.id.name_txt).contains("清吧小院"));
        ListView bars = ((com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView) place.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Adding the header count turns the bar's index among the data rows into an adapter
        // position; waitFor has already made sure the bar is present.
        int row = bars.getHeaderViewsCount() + rows(place, R.id.pull_refresh_list, R.id.name_txt).indexOf("清吧小院");
        ((android.view.ViewGroup) bars.getAdapter().getView(row, null, bars).findViewById(R.id.ll_contact_friend_item)).getChildAt(0).performClick();
        assertTrue(place.isFinishing());
        // The picked bar reaches the form only through this hand-made delivery.
        deliver(form, place);
        assertEquals("清吧小院", ((EditText) form.findViewById(R.id.active_location_txt)).getText().toString());

        form.findViewById(R.id.right_txt).performClick();
        Screens.waitFor("published", () -> "发布约会成功".equals(Screens.toast()));
        // get(1) is taken as the new meeting, behind the seeded one, which relies on the rows map
        // keeping insertion order.
        List<org.json.JSONObject> meetings = new ArrayList<>(servers.state.rows("meeting").values());
        assertEquals(2, meetings.size());
        assertEquals(2, meetings.get(1).getInt("bid"));
        // The form has finished with a result, and delivering it to the dates screen is what
        // brings the new date into the list.
        deliver(dates, form);
        Screens.waitFor("my date listed", () -> rows(dates, R.id.pull_refresh_list, R.id.detail_txt).contains("找人一起喝一杯"));
    }
}
