/*
 * Callback for the GiftDialog that ContactClickListener opens for type 5002. On each received gift
 * it asks the gift service to send to the captured user's id, passing true and null.
 */
package com.syvetia.yuexia.module.mix.adapter;

import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.callback.GiftCallback;

class GiftSentCallback implements GiftCallback {
    final ContactClickListener listener;
    private final User user;

    GiftSentCallback(ContactClickListener contactClickListener, User user) {
        listener = contactClickListener;
        this.user = user;
    }

    @Override
    public void onGiftReceived(Gift gift) {
        MainLogic.getInstance().getServiceController().getGiftService().sendGift(user.id, true, null);
    }
}
