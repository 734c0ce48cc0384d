/*
 * After confirmation, deletes the selected comment of the shown community message, showing loading
 * first; cancelling does nothing.
 */
package com.syvetia.yuexia.module.scene.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class SceneCommunityCommentDeleteListener implements CommonDialog.ConfirmListener{


    final SceneCommunityDetailActivity activity;

    SceneCommunityCommentDeleteListener(SceneCommunityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showLoading();
        // The request needs both the message id and the comment id, and the activity is passed as
        // the callback for the result.
        activity.appManager.getServiceController().getCommunityManager()
                .deleteComment(activity.barMessage.id, activity.selectedComment.id, activity);
    }

    @Override
    public void onCancel() {

    }


}
