/*
 * Deletes the dating comment that the detail activity has selected once the user confirms;
 * cancelling leaves it.
 */
package com.syvetia.yuexia.module.scene.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class DatingCommentDeleteListener implements CommonDialog.ConfirmListener {


    final SceneDatingDetailActivity activity;


    DatingCommentDeleteListener(SceneDatingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Loading is shown before the request starts, and the activity is passed as the callback
        // that receives the result.
        activity.showLoading();
        activity.appManager.getServiceController().getDatingManager()
                .deleteComment(activity.selectedComment.commentId, activity);
    }

    @Override
    public void onCancel() {

    }


}
