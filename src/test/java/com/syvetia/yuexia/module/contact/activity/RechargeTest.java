/*
 * Gives Alice a balance of 5, opens the profile of a follower through Rows.fanProfile, and tries
 * to send a gift she cannot afford. The flow goes from the gift grid to send, then to a balance
 * prompt whose right button opens the recharge screen. There the goods list and the balance line
 * are checked, and tapping a good makes the app hand an order URL to a VIEW intent. The stub order
 * stays unpaid, and both the stub balance and the screen still show 5.
 */
package com.syvetia.yuexia.module.contact.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.contact.Rows;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A gift dearer than the balance leads to the recharge centre; its goods list; an order the payment leaves unpaid keeps the balance. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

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
    public void tooLittleForAGiftOpensRechargeAndAnUnpaidOrderKeepsTheBalance() throws Exception {
        Account me = servers.state.createUser("13800000001", "secret1", "Alice", "F");
        // The prompt asserted below shows 5 is too little for the gift tapped.
        me.money = 5;
        // Bob follows Alice, which puts him among her fans, where fanProfile looks for him.
        servers.state.createUser("13800000002", "secret1", "Bob", "M").follows.put(me.id, 1L);
        Activity profile = Rows.fanProfile("13800000001", "Bob");

        profile.findViewById(R.id.send_gift_layout).performClick();
        android.app.Dialog giftList = ShadowDialog.getLatestDialog();
        android.widget.GridView grid = (android.widget.GridView) giftList.findViewById(R.id.gift_GridView);
        // Waits until the stub's four gifts have loaded into the grid.
        Screens.waitFor("gift list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        Rows.tap(grid, "玫瑰");
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_send_btn).performClick();
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // The prompt's text is found by id in the dialog's view tree; the first match is the
        // message.
        assertEquals("余额不足，立即充值", Rows.texts(confirm.getWindow().getDecorView(), R.id.dialog_message).get(0));
        confirm.findViewById(R.id.right_btn).performClick();
        Activity recharge = Screens.next();
        assertEquals(RechargeActivity.class, recharge.getClass());
        ListView goods = (ListView) recharge.findViewById(R.id.listView);
        // Waits for the three goods to load.
        Screens.waitFor("goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 3);
        // The title, the user's name, the balance line and one good's label must all be on screen.
        assertTrue(Screens.texts(recharge).containsAll(java.util.List.of("充值中心", "Alice", "K钻：5", "60K钻")));

        // Tapping the row showing ¥ 6.0 creates an order on the stub.
        Rows.tap(goods, "¥ 6.0");
        Screens.waitFor("pay page", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent that peekNextStartedActivity has just seen.
        Intent pay = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // Only one order exists, so the first row is that order.
        JSONObject order = servers.state.rows("order").values().iterator().next();
        // The payment URL ends in the order's id.
        assertEquals("http://pay.service.example/alipay/order/" + order.getInt("id"), pay.getDataString());
        // the payment never completes: the order stays unpaid and so does the balance
        assertEquals("unpaid 5", order.getString("status") + " " + me.money);
        // The screen's balance line is unchanged too.
        assertTrue(Screens.texts(recharge).contains("K钻：5"));
    }
}
