/*
 * When a gift arrives, asks the user service to request the chat partner's user info again,
 * passing true and a null listener, so nothing here handles the reply.
 */
package com.syvetia.yuexia.module.mix.ui;

import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.callback.GiftCallback;

class GiftListener implements GiftCallback {

    final ChatActivity chatActivity;

    GiftListener(final ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onGiftReceived(Gift gift) {
        MainLogic.getInstance().getServiceController().getUserService().requestUserInfo(chatActivity.session.chatUser.id, true, null);
    }
}
