/*
 * Click handler for one OperaterDialog item: it passes the entry's value, cast to Integer, to the
 * dialog's listener, if one is set, and then always dismisses the menu.
 */
package com.syvetia.yuexia.module;

import android.view.View;

import java.util.Map;

class OperaterItemClickListener implements View.OnClickListener {
    final OperaterDialog dialog;
    private final Map.Entry entry;

    OperaterItemClickListener(OperaterDialog dialog, Map.Entry entry) {
        this.dialog = dialog;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onItemSelected((Integer) entry.getValue());
        }
        dialog.dismiss();
    }
}
