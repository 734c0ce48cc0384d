/*
 * On a tap, closes the gift list dialog and opens a send-gift dialog for the chosen gift, passing
 * along the recipient, balance view, list dialog and callback taken from the adapter.
 */
package com.syvetia.yuexia.module.contact.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.module.GiftDialog;

class GiftClickListener implements View.OnClickListener {
    final GiftAdapter adapter;
    private final Gift gift;

    GiftClickListener(GiftAdapter adapter, Gift gift) {
        this.adapter = adapter;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        adapter.dialog.dismiss();
        GiftDialog sendGift = new GiftDialog(adapter.context);
        sendGift.showSendGift(adapter.mContext, adapter.user, gift, adapter.balanceTxt, adapter.dialog, adapter.giftManager);
    }
}
