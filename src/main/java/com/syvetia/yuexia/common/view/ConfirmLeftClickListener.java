/*
 * Click handler for a confirm dialog's left button: it dismisses the owning CommonDialog, then
 * calls onCancel on the callback if there is one.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

class ConfirmLeftClickListener implements View.OnClickListener {
    private final CommonDialog.ConfirmListener callback;
    final CommonDialog dialog;


    ConfirmLeftClickListener(CommonDialog dialog, CommonDialog.ConfirmListener callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
