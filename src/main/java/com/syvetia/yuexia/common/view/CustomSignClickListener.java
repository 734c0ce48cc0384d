/*
 * Button handler for the one-button dialog with a custom label: it dismisses the CommonDialog,
 * then calls the callback's onClick if a callback was given.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

class CustomSignClickListener implements View.OnClickListener {

    final CommonDialog dialog;
    private final CommonDialog.SingleClickListener callback;

    CustomSignClickListener(CommonDialog dialog, CommonDialog.SingleClickListener callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (callback != null) {
            callback.onClick();
        }
    }
}
