/*
 * Robolectric tests for the visitor, praise and received-gift lists reached from the my tab, each
 * run against stub servers seeded for that test. The first test signs in as a woman with two
 * visitors, a photo praised by one of them and one gift, then opens each list and checks its names
 * or the gift shown. The second seeds 21 visitors and checks that pulling up after a first page of
 * 20 brings in the 21st. Before each test, fresh servers start; after it, the screens exit and the
 * servers stop.
 */
package com.syvetia.yuexia.module.my.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;
import com.syvetia.yuexia.module.contact.Rows;
import com.syvetia.yuexia.module.my.MyFragment;
import com.syvetia.yuexia.module.scene.SceneSteps;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syvetia.yuexia.stub.StubState.obj;

/** Who visited me (my tab), who praised a photo of mine (the photo's praise list), the gifts I received. */
@RunWith(RobolectricTestRunner.class)
public class MyVisitorsTest {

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
     * Every list screen here uses the pull_refresh_list id, so one helper unwraps the inner
     * ListView for all of them.
     */
    private static ListView list(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @Test
    public void visitorsPraisersAndReceivedGifts() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        Account carl = servers.state.createUser("13800000003", "secret1", "Carl", "M");
        // Visit values are 1 for Bob and 2 for Carl; the assertion below expects Carl, who has the
        // larger value, listed first.
        me.visitors.put(bob.id, 1L);
        me.visitors.put(carl.id, 2L);
        int photo = servers.state.newId();
        // praisedBy is keyed by Bob's id as a string, so Bob is the only praiser the praise list
        // should show.
        me.photos.add(obj("id", photo, "url", "http://img.service.example/seed/ad1.png", "time", 1L,
                "praisedBy", obj(String.valueOf(bob.id), 5L)));
        int gid = servers.state.newId();
        // One gift row from Carl to this user, with giftId 3. The gift screen is expected to name
        // it 香槟.
        servers.state.rows("gift").put(gid, obj("recordId", gid, "from", carl.id, "to", me.id, "giftId", 3, "giftNum", 1, "words", "", "time", 1L));

        Activity main = Rows.signIn("13800000001");
        main.findViewById(R.id.head_img).performClick();
        // the signed-in requests carry the user's token, so they go over https only
        org.apache.commons.httpclient.protocol.Protocol.unregisterProtocol("http");
        Rows.tab(main, MyFragment.class).findViewById(R.id.seen_me_layout).performClick();
        Activity visits = Screens.next();
        Screens.waitFor("visitors", () -> Rows.names(list(visits)).size() == 2);
        assertEquals(Arrays.asList("Carl", "Bob"), Rows.names(list(visits)));

        // my album, the photo, its praise row
        Rows.tab(main, MyFragment.class).findViewById(R.id.my_album_layout).performClick();
        Activity album = Screens.next();
        // The album's first image view exists only after the photos load, so the test waits for it
        // before clicking.
        Screens.waitFor("album photo", () -> album.findViewById(R.id.style3_img1) != null);
        album.findViewById(R.id.style3_img1).performClick();
        Activity viewer = Screens.next();
        viewer.findViewById(R.id.praise_layout).performClick();
        Activity praisers = Screens.next();
        assertEquals(ToPraiseActivity.class, praisers.getClass());
        Screens.waitFor("praisers", () -> Rows.names(list(praisers)).size() == 1);
        assertEquals("Bob", Rows.names(list(praisers)).get(0));

        Rows.tab(main, MyFragment.class).findViewById(R.id.receive_gifts_layout).performClick();
        Activity gifts = Screens.next();
        assertEquals(ReceiveGiftActivity.class, gifts.getClass());
        Screens.waitFor("gifts", () -> Screens.rowCount(list(gifts)) == 1);
        // The adapter item is cast to Gift, so this check relies on the gift list's adapter
        // holding Gift objects.
        assertEquals("香槟", ((Gift) list(gifts).getAdapter().getItem(0)).name);
    }

    @Test
    public void pullUpRightAfterTheFirstPageLoadsTheNextOne() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        // Visitor i gets visit value i and a phone number "139000000" + (10 + i). For example, i =
        // 1 gives 13900000011 and i = 21 gives 13900000031, so all 21 numbers differ.
        for (int i = 1; i <= 21; i++) {
            me.visitors.put(servers.state.createUser("139000000" + (10 + i), "secret1", "V" + i, "M").id, (long) i);
        }
        Activity main = Rows.signIn("13800000001");
        main.findViewById(R.id.head_img).performClick();
        Rows.tab(main, MyFragment.class).findViewById(R.id.seen_me_layout).performClick();
        Activity visits = Screens.next();
        // The first page stops at 20 of the 21 visitors, which leaves exactly one row for the next
        // page.
        Screens.waitFor("first page", () -> Rows.names(list(visits)).size() == 20);
        SceneSteps.pull((PullToRefreshListView) visits.findViewById(R.id.pull_refresh_list), true);
        Screens.waitFor("second page", () -> Rows.names(list(visits)).size() == 21);
        // V1 has the smallest visit value, 1, so with the newest visitor first it ends up last, at
        // index 20.
        assertEquals("V1", Rows.names(list(visits)).get(20));
    }
}
