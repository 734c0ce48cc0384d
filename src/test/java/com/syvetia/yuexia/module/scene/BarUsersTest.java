/*
 * Robolectric test of the users at a bar, filtered by gender and by on site or visitor. Bob is
 * seeded as checked in at bar 1, and Carol only as a member of its IM room. The test pulls down to
 * load the list, then applies three filters through the dialog and checks which names remain and
 * the sex parameter of the latest /bar/user request.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The users at a bar, filtered by gender and on site / visitor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class BarUsersTest {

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
     * Opens the filter dialog from the page's right button, picks one gender option and one
     * presence option by view id, then confirms.
     */
    private static void filter(View page, int gender, int type) {
        page.findViewById(R.id.right_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(gender).performClick();
        d.findViewById(type).performClick();
        d.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void usersAtTheBarByGenderAndPresence() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        bob.sceneBar = 1;
        // sceneBar and the came record together make Bob an on-site user of bar 1. Carol only
        // joins the IM room, so she is expected to count as a visitor.
        servers.state.came(1, bob.id);
        Account carol = servers.state.createUser("13800000003", "secret1", "Carol", "F");
        servers.im.join(carol.id, 1);
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        SceneSteps.openBar(main, "月光酒吧");
        View page = SceneSteps.tab(main, 0);
        // Pulling down loads the list after the room has opened, so both seeded users are fetched.
        SceneSteps.pull((com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase<?>) page.findViewById(R.id.pull_refresh_list), false);
        Screens.waitFor("everyone", () -> SceneSteps.find(page, "Bob") != null && SceneSteps.find(page, "Carol") != null);
        // each row shows when the user came
        assertFalse(SceneSteps.texts(page).toString(), SceneSteps.texts(page).toString().contains("1970"));

        filter(page, R.id.seen_female, R.id.scene_type_all);
        Screens.waitFor("women", () -> SceneSteps.find(page, "Bob") == null);
        assertNotNull(SceneSteps.find(page, "Carol"));
        assertEquals("F", last().get("sex"));

        filter(page, R.id.user_all, R.id.scene_type_scene);
        Screens.waitFor("on site", () -> SceneSteps.find(page, "Bob") != null && SceneSteps.find(page, "Carol") == null);

        filter(page, R.id.seen_male, R.id.scene_type_visitor);
        // Male visitors match nobody: Bob is on site and Carol is female, so the empty text shows.
        Screens.waitFor("nobody", () -> SceneSteps.find(page, "暂无用户") != null);
        assertNull(SceneSteps.find(page, "Bob"));
    }

    private java.util.Map<String, String> last() {
        // Fails if no /bar/user request has been made, so it is only called after a filter has
        // been applied.
        java.util.List<com.syvetia.yuexia.stub.ApiServer.Req> r = servers.api.requests("/bar/user");
        return r.get(r.size() - 1).params;
    }
}
