/*
 * Opens the store-share item's action menu when its card layout is long pressed. It returns false,
 * so the press stays unconsumed and the default handling for an unhandled long press can still
 * run.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class RightStoreShareLongClickListener implements View.OnLongClickListener {
    final RightStoreShareMessageItem item;

    private final MessageAdapter chat;
    private final Message message;

    RightStoreShareLongClickListener(RightStoreShareMessageItem item, MessageAdapter chat, Message message) {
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
