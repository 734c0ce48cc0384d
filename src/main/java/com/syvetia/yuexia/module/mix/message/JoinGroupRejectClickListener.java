/*
 * Reject-button handler for a join-group request. It shows loading, clears the owner's agreed
 * flag, then sends the request with the owning item as the result listener.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;

class JoinGroupRejectClickListener implements View.OnClickListener {
    final JoinGroupItem owner;
    private final Message message;
    private final User user;

    JoinGroupRejectClickListener(JoinGroupItem owner, Message message, User user) {
        this.owner = owner;
        this.message = message;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        MainLogic mainLogic = MainLogic.getInstance();

        ((BaseActivity) owner.context).showLoading();

        // Cleared before the request so a success callback marks the message 2002 (rejected), even
        // if agree was tapped earlier.
        owner.agreed = false;

        // Passes 0 here where the agree listener passes 1.
        mainLogic.getServiceController().getFriendService().handleJoinRequest(message.otherNum, user.id, 0, owner);
    }
}
