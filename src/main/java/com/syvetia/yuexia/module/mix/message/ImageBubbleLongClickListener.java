/*
 * Shows the owning image item's action menu when the outer bubble layout is long pressed. It
 * returns false, so the long press stays unconsumed and the framework's own handling for an
 * unhandled long press can still run.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class ImageBubbleLongClickListener implements View.OnLongClickListener {
    final RightImageMessageItem item;

    private final MessageAdapter chat;
    private final Message message;

    ImageBubbleLongClickListener(RightImageMessageItem item, MessageAdapter chat, Message message) {
        this.item = item;
        this.chat = chat;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        item.showActionMenu(chat, item.context, message);
        return false;
    }
}
