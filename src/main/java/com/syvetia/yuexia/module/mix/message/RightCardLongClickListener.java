/*
 * Opens a CardMessageItem's action menu on a long press, using the item's context field. It
 * returns false, so the press stays unconsumed and the framework's handling for an unhandled long
 * press can still follow.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class RightCardLongClickListener implements View.OnLongClickListener {
    final CardMessageItem item;

    private final MessageAdapter chat;
    private final Message message;

    RightCardLongClickListener(CardMessageItem item, MessageAdapter chat, Message message) {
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
