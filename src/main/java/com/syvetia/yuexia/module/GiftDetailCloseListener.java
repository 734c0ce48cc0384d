/*
 * Dismisses its GiftDialog on click; showGiftDetail attaches it to the gift detail view's close
 * icon.
 */
package com.syvetia.yuexia.module;

import android.view.View;

class GiftDetailCloseListener implements View.OnClickListener {
    final GiftDialog dialog;

    GiftDetailCloseListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
