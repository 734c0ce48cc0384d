/*
 * Click handler that dismisses the BarEnterDialog it was created with; it is attached to that
 * dialog's ok button.
 */
package com.syvetia.yuexia.module;

import android.view.View;

class BarEnterCloseListener implements View.OnClickListener {
    final BarEnterDialog dialog;

    BarEnterCloseListener(BarEnterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
