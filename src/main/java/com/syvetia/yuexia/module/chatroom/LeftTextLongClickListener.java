/*
 * Opens the copy and forward menu when an incoming text bubble is long-pressed, using the Context
 * its row holder saved in createView.
 */
package com.syvetia.yuexia.module.chatroom;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

class LeftTextLongClickListener implements View.OnLongClickListener {
    final LeftTextItem baseItem;
    private final MessageAdapter adapter;
    private final Message message;

    LeftTextLongClickListener(LeftTextItem baseItem, MessageAdapter adapter, Message message) {
        this.baseItem = baseItem;
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        baseItem.showOperationMenu(adapter, baseItem.context, message);
        // Returning false means the long press is not marked as consumed.
        return false;
    }
}
