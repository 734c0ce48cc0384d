/*
 * Click handler for a received-gift row's head image. It opens the user-info screen for the gift's
 * receiveUser, using the adapter's context.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class GiftUserClickListener implements View.OnClickListener {
    private final Gift gift;
    final ReceivedGiftAdapter adapter;

    GiftUserClickListener(ReceivedGiftAdapter adapter, Gift gift) {
        this.adapter = adapter;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(adapter.mContext, gift.receiveUser);
    }
}
