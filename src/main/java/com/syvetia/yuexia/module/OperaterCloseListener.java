/*
 * Dismisses its OperaterDialog; it is wired to the dialog's cancel button in init.
 */
package com.syvetia.yuexia.module;

import android.view.View;

class OperaterCloseListener implements View.OnClickListener {
    final OperaterDialog dialog;

    OperaterCloseListener(OperaterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
