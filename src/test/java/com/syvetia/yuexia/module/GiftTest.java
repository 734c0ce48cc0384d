/*
 * Checks sending gifts from a user's profile reached through a bar. With a balance of 30 the first
 * gift goes through, taking 20 from the sender and adding 20 charm to the receiver. A second, more
 * expensive gift with 10 left asks to recharge, and accepting that opens the recharge screen while
 * the balance stays 10.
 */
package com.syvetia.yuexia.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.Screens;
import com.syvetia.yuexia.module.scene.SceneSteps;
import com.syvetia.yuexia.stub.StubServers;
import com.syvetia.yuexia.stub.StubState.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Sending a gift to someone at the bar; a gift above the balance offers recharging. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GiftTest {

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

    /** In the open gift list, taps the gift and the send button of its sheet. */
    private static void send(Dialog list, String gift) {
        // Finds the gift's name text in the grid, then climbs to the grid's direct child so the
        // click lands on the item.
        View name = SceneSteps.find(list.findViewById(R.id.gift_GridView), gift);
        while (!(name.getParent() instanceof android.widget.GridView)) {
            name = (View) name.getParent();
        }
        name.performClick();
        // Tapping a gift opens its own sheet; its send button submits the gift.
        ShadowDialog.getLatestDialog().findViewById(R.id.gift_send_btn).performClick();
    }

    @Test
    public void sendAGiftThenOneAboveTheBalance() throws Exception {
        Account bob = servers.state.createUser("13800000002", "secret1", "Bob", "M");
        // Bob is placed in bar 1 so he is listed among the users at the opened bar.
        bob.sceneBar = 1;
        Activity main = Screens.signIn(servers, "13800000001", "Alice");
        Account me = servers.state.byPhone("13800000001");
        // The balance is set on the stub account after sign-in; the gift list reads it from the
        // server when it opens.
        me.money = 30;
        SceneSteps.openBar(main, "月光酒吧");
        View users = SceneSteps.tab(main, 0);
        SceneSteps.tapRow(users, "Bob");
        Activity profile = Screens.next();
        profile.findViewById(R.id.send_gift_layout).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        TextView balance = (TextView) list.findViewById(R.id.gift_cost);
        // Waits for both the balance and the gift list, since both load from the server.
        Screens.waitFor("gifts", () -> "30".equals(balance.getText().toString())
                && SceneSteps.find(list.findViewById(R.id.gift_GridView), "啤酒") != null);

        send(list, "啤酒");
        // The balance falls from 30 to 10, so the beer costs 20.
        Screens.waitFor("sent", () -> me.money == 10);
        assertEquals(20, bob.charm);

        profile.findViewById(R.id.send_gift_layout).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        Screens.waitFor("new balance", () -> "10".equals(((TextView) again.findViewById(R.id.gift_cost)).getText().toString()));
        // With 10 left, the champagne is above the balance, so a recharge prompt appears instead
        // of a send.
        send(again, "香槟");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("余额不足，立即充值", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
        ask.findViewById(R.id.right_btn).performClick();
        Intent recharge = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.syvetia.yuexia.module.contact.activity.RechargeActivity", recharge.getComponent().getClassName());
        // The balance is unchanged at 10, so the refused gift took nothing.
        assertEquals(10, me.money);
    }
}
