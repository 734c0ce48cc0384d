/*
 * A Handler that dismisses the SearchDialog it holds whenever any message reaches it.
 */
package com.syvetia.yuexia.module.discover.dialog;

import android.os.Handler;
import android.os.Message;

/**
 * handler dismiss dialog;
 *
 */
class DismissHandler extends Handler {

    final SearchDialog dialog;

    DismissHandler(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        dialog.dismiss();
    }
}
