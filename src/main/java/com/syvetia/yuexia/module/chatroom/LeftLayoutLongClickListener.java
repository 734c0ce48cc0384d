/*
 * Opens the operation menu when the incoming image row's surrounding layout is long-pressed.
 */
package com.syvetia.yuexia.module.chatroom;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

class LeftLayoutLongClickListener implements View.OnLongClickListener {
    final LeftImageItem baseItem;
    private final MessageAdapter adapter;
    private final Message message;

    LeftLayoutLongClickListener(LeftImageItem baseItem, MessageAdapter adapter, Message message) {
        this.baseItem = baseItem;
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        baseItem.showOperationMenu(adapter, baseItem.context, message);
        // Returning false reports the long press as not consumed, unlike the handler on the
        // picture itself, which returns true.
        return false;
    }
}
