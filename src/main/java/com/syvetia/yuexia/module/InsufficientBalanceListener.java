/*
 * Confirm handler for the low-balance prompt that SendGiftClickListener shows: confirming opens
 * RechargeActivity, and cancelling does nothing. Neither choice closes the gift dialogs.
 */
package com.syvetia.yuexia.module;

import android.content.Context;
import android.content.Intent;

import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.module.contact.activity.RechargeActivity;

class InsufficientBalanceListener implements CommonDialog.ConfirmListener {
    final SendGiftClickListener clickListener;
    private final Context context;

    InsufficientBalanceListener(SendGiftClickListener clickListener, Context context) {
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        context.startActivity(new Intent(context, RechargeActivity.class));
    }

    @Override
    public void onCancel() {

    }
}
