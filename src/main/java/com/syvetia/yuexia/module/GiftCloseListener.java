/*
 * Dismisses its GiftDialog on click; showGift attaches it to the received-gift view's close icon.
 */
package com.syvetia.yuexia.module;

import android.view.View;

class GiftCloseListener implements View.OnClickListener {
    final GiftDialog dialog;

    GiftCloseListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
