/*
 * Dismisses its GiftDialog on click; it is wired to the close icon of the gift grid view.
 */
package com.syvetia.yuexia.module;

import android.view.View;

class GiftDialogCloseListener implements View.OnClickListener {
    final GiftDialog dialog;

    GiftDialogCloseListener(GiftDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
