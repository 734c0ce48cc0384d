package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * Long press on a gift bubble opens the item's action menu.
 */
class RightGiftLongClickListener implements View.OnLongClickListener {
    final RightGiftMessageItem item;

    private final MessageAdapter chat;
    private final Message message;

    RightGiftLongClickListener(RightGiftMessageItem item, MessageAdapter chat, Message message) {
        this.item = item;
        this.chat = chat;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        item.showActionMenu(chat, item.context, message);
        // Returning true consumes the long press, so the click listener on rightLayout does not
        // also fire on release.
        return true;
    }
}
