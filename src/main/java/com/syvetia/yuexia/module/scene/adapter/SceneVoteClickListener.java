/*
 * Click handler that votes for the captured user in the adapter's draft. It returns early when the
 * draft or user is null or the user is already voted. Otherwise it shows the loading indicator and
 * sends the request with the adapter as callback.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;

class SceneVoteClickListener implements View.OnClickListener {

    final SceneVoteAdapter owner;
    private final User user;

    SceneVoteClickListener(SceneVoteAdapter owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if (owner.draft == null || user == null){
            return;
        }else if (user.isVote){
            return;
        }else {
            owner.activity.showLoading();
            MainLogic.getInstance().getServiceController().getRelationManager().vote(owner.draft.id, user.id, owner);
        }
    }

}
