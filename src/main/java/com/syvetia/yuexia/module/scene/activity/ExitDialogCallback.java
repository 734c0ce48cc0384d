/*
 * Confirm listener for the publish screen's exit dialog: confirming finishes the activity, and
 * cancelling does nothing and leaves it open.
 */
package com.syvetia.yuexia.module.scene.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class ExitDialogCallback implements CommonDialog.ConfirmListener {

    final SceneCommunityPublishActivity activity;

    ExitDialogCallback(SceneCommunityPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {

        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
