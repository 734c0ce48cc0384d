package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;

/**
 * A long press on the top card opens the delete dialog. Returning true reports the long click as
 * consumed.
 */
class TopLongClickListener implements View.OnLongClickListener {
    final RecommendAdapter adapter;
    private final Message message;

    TopLongClickListener(RecommendAdapter recommendAdapter, Message message) {
        adapter = recommendAdapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showDeleteDialog(message);
        return true;
    }
}
