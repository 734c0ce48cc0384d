package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * Long press on a chat image opens the item's action menu.
 */
class RightImageLongClickListener implements View.OnLongClickListener {
    final RightImageMessageItem item;

    private final MessageAdapter chat;
    private final Message message;

    RightImageLongClickListener(RightImageMessageItem item, MessageAdapter chat, Message message) {
        this.item = item;
        this.chat = chat;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        item.showActionMenu(chat, item.context, message);
        // Returning true consumes the long press, so the image's click listener does not also
        // fire and open the pager.
        return true;
    }
}
