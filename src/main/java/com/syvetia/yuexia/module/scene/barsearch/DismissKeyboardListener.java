/*
 * Hides the soft keyboard for the dialog's search field each time the dialog is dismissed,
 * whatever triggers the dismissal.
 */
package com.syvetia.yuexia.module.scene.barsearch;

import android.content.DialogInterface;

import com.syvetia.yuexia.common.util.KeyboardUtils;

class DismissKeyboardListener implements DialogInterface.OnDismissListener {

    final BarSearchDialog dialog;

    DismissKeyboardListener(BarSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The parameter shadows the field, so the field is reached through this.dialog.
        KeyboardUtils.hideKeyboard(this.dialog.searchEdit);
    }
}
