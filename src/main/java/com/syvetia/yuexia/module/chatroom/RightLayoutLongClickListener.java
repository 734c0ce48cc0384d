/*
 * Opens the operation menu when the outgoing image row's enclosing layout is long-pressed, using
 * the Context saved by RightImageItem.createView.
 */
package com.syvetia.yuexia.module.chatroom;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

class RightLayoutLongClickListener implements View.OnLongClickListener {
    final RightImageItem baseItem;
    private final MessageAdapter adapter;
    private final Message message;

    RightLayoutLongClickListener(RightImageItem baseItem, MessageAdapter adapter, Message message) {
        this.baseItem = baseItem;
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        baseItem.showOperationMenu(adapter, baseItem.context, message);
        // Returns false, leaving the long press unconsumed, whereas the picture's own handler
        // returns true.
        return false;
    }
}
