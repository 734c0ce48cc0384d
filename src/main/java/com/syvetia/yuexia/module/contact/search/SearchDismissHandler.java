/*
 * Handler that dismisses its SearchFilterDialog on every message it receives, whatever the
 * message's code or payload.
 */
package com.syvetia.yuexia.module.contact.search;

import android.os.Handler;
import android.os.Message;

class SearchDismissHandler extends Handler {
    final SearchFilterDialog dialog;

    SearchDismissHandler(SearchFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        dialog.dismiss();
    }
}
