package com.syvetia.yuexia.module;

import android.view.View;

/**
 * Close handler for the received-gift detail; dismisses only that dialog.
 */
class ReceiveGiftCloseListener implements View.OnClickListener {
    final GiftDialog dialog;

    ReceiveGiftCloseListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
