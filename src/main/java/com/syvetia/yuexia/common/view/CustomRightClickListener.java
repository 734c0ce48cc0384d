/*
 * Right-button handler for the confirm dialog with custom labels: it dismisses the dialog, then
 * calls onConfirm on the callback if one was given.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

class CustomRightClickListener implements View.OnClickListener {

    final CommonDialog dialog;
    private final CommonDialog.ConfirmListener callback;

    CustomRightClickListener(CommonDialog dialog, CommonDialog.ConfirmListener callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
