/*
 * Handler for the single button of the notice dialog: it dismisses the CommonDialog, then calls
 * the callback's onClick if a callback was given.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

class SignClickListener implements View.OnClickListener {
    private final CommonDialog.SingleClickListener callback;
    final CommonDialog dialog;

    SignClickListener(CommonDialog dialog, CommonDialog.SingleClickListener callback) {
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
