package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * Long press on a date-share bubble opens the item's action menu.
 */
class DateShareLongClickListener implements View.OnLongClickListener {
    final RightDateShareMessageItem item;

    private final MessageAdapter chat;
    private final Message message;

    DateShareLongClickListener(RightDateShareMessageItem item, MessageAdapter chat, Message message) {
        this.item = item;
        this.chat = chat;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        item.showActionMenu(chat, item.context, message);
        // Returning true consumes the long press, so the click listener on the same view does not
        // also fire on release.
        return true;
    }
}
