/*
 * Closes RegisterActivity when the user confirms the CommonDialog; cancelling does nothing and
 * leaves the activity open.
 */
package com.syvetia.yuexia.module.aas.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class RegisterDialogListener implements CommonDialog.ConfirmListener {
    final RegisterActivity activity;

    RegisterDialogListener(RegisterActivity activity) {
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
