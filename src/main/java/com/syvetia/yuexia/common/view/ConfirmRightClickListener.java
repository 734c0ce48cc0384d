/*
 * Click handler for a confirm dialog's right button: it dismisses the owning CommonDialog, then
 * calls onConfirm on the callback if there is one.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

class ConfirmRightClickListener implements View.OnClickListener {
    private final CommonDialog.ConfirmListener callback;
    final CommonDialog dialog;

    ConfirmRightClickListener(CommonDialog dialog, CommonDialog.ConfirmListener callback) {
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
