/*
 * Click listener that closes the CommonDialog it was built with; the store adapter's confirm
 * button uses it.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.view.View;

import com.syvetia.yuexia.common.view.CommonDialog;

class DismissListener implements View.OnClickListener {
    private final CommonDialog dialog;
    final StoreExchangeAdapter adapter;

    DismissListener(StoreExchangeAdapter adapter, CommonDialog dialog) {
        super();
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
