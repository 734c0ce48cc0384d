/*
 * Checks my tab for a female account. The charm, balance and wealth values are set on the server
 * account before sign-in, and charm is changed afterwards. The tab, opened from the side menu's
 * head, must show the new charm together with the name, id, balance and wealth.
 */
package com.syvetia.yuexia.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.contact.Rows;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The side menu's head opens my tab: name, 月下 id, charm, balance and wealth, refreshed from the server. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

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
    public void myTabShowsNameIdCharmBalanceAndWealth() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        me.charm = 12;
        me.money = 56;
        me.rich = 34;
        Activity main = Rows.signIn("13800000001");
        // a gift received since the sign-in
        me.charm = 22;
        main.findViewById(R.id.head_img).performClick();
        View tab = Rows.tab(main, MyFragment.class);
        Screens.waitFor("charm refreshed", () -> Rows.texts(tab, R.id.tv_charm_value).contains("魅力值 22"));
        List<String> texts = Screens.texts(main);
        // The full text list is the failure message, so a miss prints everything the screen
        // showed.
        assertTrue(texts.toString(), texts.containsAll(List.of("Alice", "月下号：" + me.id, "余额 56", "财富值 34")));
        // a woman's tab lists who saw her, not her gifts
        assertEquals(View.VISIBLE, tab.findViewById(R.id.seen_me_layout).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.line_receive_gifts).getVisibility());
    }
}
