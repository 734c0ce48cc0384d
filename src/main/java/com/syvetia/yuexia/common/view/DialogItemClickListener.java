/*
 * Click handler for one row of the list dialog: it remembers the row's index and the caller's
 * list, dismisses the dialog, then reports that row's text.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

import java.util.List;

class DialogItemClickListener implements View.OnClickListener {

        final CommonDialog dialog;

        private final CommonDialog.ItemClickListener callback;
        private final List items;
        private final int position;

        DialogItemClickListener(CommonDialog dialog, CommonDialog.ItemClickListener callback, List items, int position) {
            this.dialog = dialog;
            this.callback = callback;
            this.items = items;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            // The text is read from the list by position at click time, after the dialog has
            // already been dismissed.
            callback.onItemClick((String) items.get(position));
        }
    }
