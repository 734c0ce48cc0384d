/*
 * Dismisses the search dialog on any message it receives, whatever its what or payload. The dialog
 * gives it to its list adapter.
 */
package com.syvetia.yuexia.module.scene.barsearch;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {

    final BarSearchDialog dialog;

    DismissHandler(BarSearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        dialog.dismiss();
    }
}
