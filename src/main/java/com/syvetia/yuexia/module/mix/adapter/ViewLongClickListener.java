/*
 * Opens the delete dialog for the bound message when the whole row view is long-pressed. Returning
 * false reports the long click as not consumed.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;

class ViewLongClickListener implements View.OnLongClickListener {
    final RecommendAdapter adapter;
    private final Message message;

    ViewLongClickListener(RecommendAdapter recommendAdapter, Message message) {
        adapter = recommendAdapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showDeleteDialog(message);
        return false;
    }
}
