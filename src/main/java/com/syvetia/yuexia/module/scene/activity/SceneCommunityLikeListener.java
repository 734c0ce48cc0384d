package com.syvetia.yuexia.module.scene.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class SceneCommunityLikeListener implements CommonDialog.ConfirmListener {


    final SceneCommunityDetailActivity activity;

    SceneCommunityLikeListener(SceneCommunityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // After confirmation, shows loading and deletes this message. The activity gets the result.
        activity.showLoading();
        activity.appManager.getServiceController().getCommunityManager()
                .deleteMessage(activity.barMessage.id, activity);
    }

    @Override
    public void onCancel() {

    }


}
