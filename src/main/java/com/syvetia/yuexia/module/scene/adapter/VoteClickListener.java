/*
 * Vote-button handler for VoteCardAdapter that shows loading and asks the relation manager to vote
 * for the user in the adapter's draft, with the adapter as result listener.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;

class VoteClickListener implements View.OnClickListener {
    final VoteCardAdapter owner;
    private final User user;

    VoteClickListener(VoteCardAdapter superClass, User user) {
        owner = superClass;
        this.user = user;
    }

    public void onClick(View v) {
        // No request is sent when the draft or user is missing, or when the user's isVote flag is
        // already set.
        if (owner.draft != null && user != null && !user.isVote) {
            owner.activity.showLoading();
            MainLogic.getInstance().getServiceController().getRelationManager().vote(owner.draft.id, user.id,
                    owner);
        }
    }
}
