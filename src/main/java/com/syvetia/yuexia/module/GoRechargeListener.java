/*
 * Click handler for the gift dialog's recharge row: it starts RechargeActivity from the stored
 * context and leaves the gift dialog open.
 */
package com.syvetia.yuexia.module;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syvetia.yuexia.module.contact.activity.RechargeActivity;

class GoRechargeListener implements View.OnClickListener {
    final GiftDialog dialog;
    private final Context context;

    GoRechargeListener(GiftDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(context, RechargeActivity.class));
    }
}
