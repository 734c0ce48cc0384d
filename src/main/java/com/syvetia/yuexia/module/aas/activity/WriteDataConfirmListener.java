/*
 * Applies the gender fixed at construction to WriteDataActivity once the dialog is confirmed;
 * cancelling never calls setGender.
 */
package com.syvetia.yuexia.module.aas.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class WriteDataConfirmListener implements CommonDialog.ConfirmListener {
    final WriteDataActivity activity;
    private final boolean gender;

    WriteDataConfirmListener(WriteDataActivity activity, boolean gender) {
        this.activity = activity;
        this.gender = gender;
    }

    @Override
    public void onConfirm() {
        activity.setGender(gender);
    }

    @Override
    public void onCancel() {
    }
}
