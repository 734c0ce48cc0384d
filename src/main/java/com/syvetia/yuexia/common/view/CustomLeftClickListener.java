/*
 * Left-button handler for the confirm dialog with custom labels: it dismisses the dialog, then
 * calls onCancel on the callback if one was given.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

class CustomLeftClickListener implements View.OnClickListener {

    final CommonDialog dialog;
    private final CommonDialog.ConfirmListener callback;


    CustomLeftClickListener(CommonDialog dialog, CommonDialog.ConfirmListener callback) {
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
