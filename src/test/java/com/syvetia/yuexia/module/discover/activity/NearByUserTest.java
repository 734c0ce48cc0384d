/*
 * Seeds three users at small, increasing latitude offsets from one fixed point, plus a signed-in
 * account, then drives the nearby-people screen against the stub servers. The first test checks
 * the list order and the age shown, applies a male-with-photo filter through the dialog, and
 * follows then unfollows through the same row button, checking the toast and the follow map in
 * stub state. It then checks that the row's buttons start the chat and profile screens. The second
 * test sets blacklists in both directions and expects each follow refused with its own toast, and
 * no follow recorded.
 */
package com.syvetia.yuexia.module.discover.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.discover.Hub;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Nearby people — the list, its gender/photo filter, follow and unfollow, chat and profile, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class NearByUserTest {

    private StubServers servers;
    private StubState st;
    /**
     * Kept so the test can check follows, blacklists and ages directly against stub state.
     */
    private StubState.Account alice, bob;

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        st = servers.state;
        // Offsets of 0.001, 0.002 and 0.003 degrees place Bob, Carol and Eve at increasing
        // distance, the order the list is expected to show.
        bob = near(st.createUser("13800000002", "secret1", "Bob", "M"), 0.001);
        bob.birthday = "1990-01-01";
        // Bob's single photo makes him the only account that passes the has-photo filter.
        bob.photos.add(StubState.obj("id", 1, "url", "http://img.service.example/seed/bar1.png", "praisedBy", new JSONObject()));
        near(st.createUser("13800000003", "secret1", "Carol", "F"), 0.002);
        near(st.createUser("13800000004", "secret1", "Eve", "M"), 0.003);
        // Created last and given no location; this is the account the screen signs in as.
        alice = st.createUser("13800000001", "secret1", "Alice", "F");
    }

    @After
    public void tearDown() {
        Screens.exit();
        servers.stop();
    }

    private static StubState.Account near(StubState.Account a, double d) {
        // Only latitude is shifted; every seeded user shares the same longitude.
        a.lat = 39.9042 + d;
        a.lng = 116.4074;
        return a;
    }

    private static NearByUserActivity open() throws Exception {
        // The list loads after the screen opens, so the test polls until at least one row exists.
        NearByUserActivity screen = (NearByUserActivity) Hub.tap(Hub.open("13800000001").get(), R.id.nearby_user_layout);
        Screens.waitFor("nearby list", () -> names(screen).size() > 0);
        return screen;
    }

    private static List<String> names(NearByUserActivity screen) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Screens.rowCount(screen.listView.getRefreshableView()); i++) {
            out.add(((TextView) row(screen, i).findViewById(R.id.name_txt)).getText().toString());
        }
        return out;
    }


    /** The row the list shows for position i (the list's own header rows skipped). */
    private static View row(NearByUserActivity screen, int i) {
        android.widget.ListView list = screen.listView.getRefreshableView();
        // Adapter positions count the header rows, so i is shifted past them; passing null asks
        // the adapter for a new row view, not a recycled one.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static void follow(NearByUserActivity screen, int i, String toast) {
        // The same button follows and unfollows; the expected toast tells which outcome is
        // awaited.
        row(screen, i).findViewById(R.id.left_layout).performClick();
        Screens.waitFor(toast, () -> toast.equals(Screens.toast()));
    }

    @Test
    public void listFilterFollowChatAndProfile() throws Exception {
        NearByUserActivity screen = open();
        assertEquals(List.of("Bob", "Carol", "Eve"), names(screen));
        // The age is computed from the birthday with StubState.age, so the check stays right
        // whatever the current date.
        assertEquals(String.valueOf(StubState.age(bob.birthday)), ((TextView) row(screen, 0).findViewById(R.id.age_txt)).getText().toString());

        screen.findViewById(R.id.right_btn).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Carol is female and Eve has no photo, so male plus has-photo leaves only Bob.
        dialog.findViewById(R.id.seen_male).performClick();
        dialog.findViewById(R.id.seen_has_photo).performClick();
        dialog.findViewById(R.id.confirm).performClick();
        Screens.waitFor("filtered list", () -> names(screen).equals(List.of("Bob")));

        // After filtering, row 0 is Bob: the first tap follows him, the second undoes it.
        follow(screen, 0, "关注成功");
        assertTrue(alice.follows.containsKey(bob.id));
        follow(screen, 0, "已取消关注");
        assertTrue(alice.follows.isEmpty());

        row(screen, 0).findViewById(R.id.right_layout).performClick();
        // getNextStartedActivity consumes the recorded intent, so the following check sees the
        // profile launch.
        assertEquals(ChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        ((android.view.ViewGroup) row(screen, 0).findViewById(R.id.ll_contact_friend_item)).getChildAt(0).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followRefusedAcrossBlacklists() throws Exception {
        StubState.Account eve = st.byPhone("13800000004");
        // Eve is blacklisted before the screen opens, while Carol blacks out this account only
        // after the list has loaded; rows 1 and 2 are Carol and Eve by distance.
        alice.blacks.put(eve.id, st.now());
        NearByUserActivity screen = open();
        st.byPhone("13800000003").blacks.put(alice.id, st.now());
        follow(screen, 1, "对方已将你拉黑");
        follow(screen, 2, "你已将对方拉黑");
        assertTrue(alice.follows.isEmpty());
    }
}
