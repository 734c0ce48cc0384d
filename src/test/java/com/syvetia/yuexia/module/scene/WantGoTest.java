/*
 * Seeds five accounts that marked bar 1 and signs in. It checks that the bar row's count goes from
 * 5 to 6 after tapping its want button. It then opens the bar's info tab and the full list of who
 * wants to go. Finally it pulls that list down to check that a reload replaces rows rather than
 * adding them.
 */
package com.syvetia.yuexia.module.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshBase;
import com.syvetia.yuexia.module.scene.activity.WantGoActivity;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Marking a bar "want to go" and the list of who wants to go. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class WantGoTest {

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

    /** The want-to-go count the row shows. */
    private static String wantGo(View list) {
        // Reads the count from the want-to-go field of the bar's row in the main list.
        return ((TextView) SceneSteps.row(list, "月光酒吧").findViewById(R.id.bar_want_go)).getText().toString();
    }

    @Test
    public void markWantToGoAndSeeWhoElse() throws Exception {
        for (int i = 1; i <= 5; i++) {
            // Phones end in 101 to 105 and names carry the same digit. Mark times fall back 1 s
            // per account, so account 1 marked last.
            Account a = servers.state.createUser("1380000010" + i, "secret1", "想去" + i, "M");
            a.barMarks.put(1, servers.state.now() - i * 1000L);
        }
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        View list = main.findViewById(R.id.pull_refresh_list);
        Screens.waitFor("bars", () -> SceneSteps.find(list, "月光酒吧") != null);
        // Only the five seeded marks count; Alice has not marked yet.
        assertEquals("5", wantGo(list));
        SceneSteps.row(list, "月光酒吧").findViewById(R.id.want_btn).performClick();
        Screens.waitFor("marked", () -> me.barMarks.containsKey(1));
        // The stored mark alone is not enough; the row's shown count must also catch up.
        Screens.waitFor("six in the row", () -> "6".equals(wantGo(list)));

        // the bar's info tab: six heads, the sixth opens everyone who wants to go
        SceneSteps.openBar(main, "月光酒吧");
        View info = SceneSteps.tab(main, 3);
        Screens.waitFor("six", () -> "6".equals(((TextView) info.findViewById(R.id.want_num_txt)).getText().toString()));
        ((View) SceneSteps.find(info.findViewById(R.id.want_go_layout), "更多").getParent()).performClick();
        // Tapping the parent of the label inside the want-go layout opens this screen.
        Activity who = Screens.next();
        assertTrue(who instanceof WantGoActivity);
        View page = who.getWindow().getDecorView();
        // Alice and the earliest marker are awaited; the list is then expected to hold the latest
        // seeded marker too.
        Screens.waitFor("everyone", () -> SceneSteps.find(page, "Alice") != null && SceneSteps.find(page, "想去5") != null);
        assertNotNull(SceneSteps.find(page, "想去1"));

        // pulling down again reloads the list in place
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) who.findViewById(R.id.listview);
        SceneSteps.pull(pull, false);
        Screens.waitFor("reloaded", () -> !pull.isRefreshing());
        // Alice showing exactly once means the reload replaced the rows instead of appending a
        // second copy.
        assertEquals(1, Collections.frequency(SceneSteps.texts(page), "Alice"));
    }
}
