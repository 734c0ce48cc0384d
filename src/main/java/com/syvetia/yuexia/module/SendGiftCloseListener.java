/*
 * Dismisses only the send-gift confirm view; the gift list behind it stays open.
 */
package com.syvetia.yuexia.module;

import android.view.View;

class SendGiftCloseListener implements View.OnClickListener {
    final GiftDialog dialog;

    SendGiftCloseListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
