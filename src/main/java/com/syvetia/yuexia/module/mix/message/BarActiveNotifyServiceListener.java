/*
 * Receives the draft-activity reply that BarActiveNotifyClickListener requested, and reaches the
 * row's context through owner.owner. Each of the three callbacks first dismisses the loading
 * indicator the click showed, so the indicator is cleared whichever reply arrives. Only
 * onResultObjectObject with a non-null response goes on to open a screen.
 */
package com.syvetia.yuexia.module.mix.message;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.scene.activity.VoteActivity;
import com.syvetia.yuexia.module.scene.activity.VoteResultActivity;

class BarActiveNotifyServiceListener implements ServiceListener {
    final BarActiveNotifyClickListener owner;

    BarActiveNotifyServiceListener(BarActiveNotifyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResultObjectObject(ServiceListener.ActionTypes actionType, Object param, Object responseData) {
        if (owner.owner.context instanceof BaseActivity) {
            ((BaseActivity) owner.owner.context).dismissLoading();
        }
        if (responseData != null) {
            // The cast expects the service to deliver a DraftActive for this request.
            DraftActive draftActive = (DraftActive) responseData;

            // Only isStart 0 opens the results screen; 1 and every other value open the voting
            // screen.
            if (draftActive.isStart == 1) {
                VoteActivity.start(owner.owner.context, draftActive);
            } else if (draftActive.isStart == 0) {
                VoteResultActivity.start(owner.owner.context, draftActive);
            } else {
                VoteActivity.start(owner.owner.context, draftActive);
            }
        }
    }

    @Override
    public void onResultObjectInt(ServiceListener.ActionTypes actionType, Object responseData, int code) {
        if (owner.owner.context instanceof BaseActivity) {
            ((BaseActivity) owner.owner.context).dismissLoading();
        }
    }

    @Override
    public void onResultIntObject(ServiceListener.ActionTypes actionType, int code, Object responseData) {
        if (owner.owner.context instanceof BaseActivity) {
            ((BaseActivity) owner.owner.context).dismissLoading();
        }
    }
}
