/*
 * Opens the delete dialog for the bound message when the row's inner layout is long-pressed.
 * Returning false reports the long click as not consumed.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;

class LayoutLongClickListener implements View.OnLongClickListener {
    final RecommendAdapter adapter;
    private final Message message;

    LayoutLongClickListener(RecommendAdapter recommendAdapter, Message message) {
        adapter = recommendAdapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showDeleteDialog(message);
        return false;
    }
}
