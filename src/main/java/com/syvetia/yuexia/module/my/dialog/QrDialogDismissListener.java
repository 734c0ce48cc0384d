/*
 * Click listener that closes the QR dialog it was built with.
 */
package com.syvetia.yuexia.module.my.dialog;

import android.view.View;

class QrDialogDismissListener implements View.OnClickListener {

    final QrCodeDialog dialog;

    QrDialogDismissListener(QrCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
