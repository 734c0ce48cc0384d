package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;

/**
 * A long press on a sub-item row opens the delete dialog. Returning true reports the long click
 * as consumed.
 */
class SubItemLongClickListener implements View.OnLongClickListener {
    final RecommendAdapter adapter;
    private final Message message;

    SubItemLongClickListener(RecommendAdapter recommendAdapter, Message message) {
        adapter = recommendAdapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showDeleteDialog(message);
        return true;
    }
}
