/*
 * Stops the running photo upload when the dialog's cancel button is pressed and returns the apply
 * screen to its pick-photo state; confirm does nothing.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.module.scene.UploadSingleManager;

class VoteApplyCancelListener implements CommonDialog.ConfirmListener {



    final VoteApplyActivity activity;

    VoteApplyCancelListener(VoteApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        UploadSingleManager.getInstance().stop();
        // Only the select layout stays visible, the progress text goes back to zero and the upload
        // animation is stopped.
        activity.selectUploadLayout.setVisibility(View.VISIBLE);
        activity.uploadingLayout.setVisibility(View.GONE);
        activity.uploadResultLayout.setVisibility(View.GONE);
        activity.uploadTxt.setText("上传照片 0.0% ");
        activity.stopAnimation();
    }
}
