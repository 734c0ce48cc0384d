package com.syvetia.yuexia.module.chatroom;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

class RightImageLongClickListener implements View.OnLongClickListener {
    final RightImageItem baseItem;
    private final MessageAdapter adapter;
    private final Message message;

    RightImageLongClickListener(RightImageItem baseItem, MessageAdapter adapter, Message message) {
        this.baseItem = baseItem;
        this.adapter = adapter;
        this.message = message;
    }

    /**
     * Opens the operation menu using the context stored in createView. Returning true consumes the
     * long press.
     */
    @Override
    public boolean onLongClick(View v) {
        baseItem.showOperationMenu(adapter, baseItem.context, message);
        return true;
    }
}
