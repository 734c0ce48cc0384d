/*
 * Closes the apply screen when the single button of its dialog is pressed.
 */
package com.syvetia.yuexia.module.scene.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class VoteApplyCloseListener implements CommonDialog.SingleClickListener {

    final VoteApplyActivity activity;

    VoteApplyCloseListener(VoteApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finish();
    }
}
