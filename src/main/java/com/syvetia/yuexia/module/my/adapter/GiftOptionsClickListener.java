/*
 * Click handler that ReceivedGiftAdapter sets on each whole row. It opens a GiftDialog showing
 * that row's gift, built from the adapter's context.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.module.GiftDialog;

class GiftOptionsClickListener implements View.OnClickListener {
    private final Gift gift;
    final ReceivedGiftAdapter adapter;

    GiftOptionsClickListener(ReceivedGiftAdapter adapter, Gift gift) {
        this.adapter = adapter;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        GiftDialog giftDialog = new GiftDialog(adapter.mContext);
        giftDialog.showGiftDetail(adapter.mContext, gift);
    }
}
