/*
 * Click handler that builds a fresh GiftDialog on UserInfoActivity on each click and shows the
 * details of the Gift captured at construction.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.module.GiftDialog;

class UserGiftClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    private final Gift gift;

    UserGiftClickListener(UserInfoActivity activity, Gift gift) {
        this.activity = activity;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        new GiftDialog(activity).showGiftDetail(activity, gift);
    }
}
