package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * Long press on a goddess-share card opens the item's action menu.
 */
class GoddessShareLongClickListener implements View.OnLongClickListener {
    final RightGoddessShareMessageItem item;

    private final MessageAdapter chat;
    private final Message message;

    GoddessShareLongClickListener(RightGoddessShareMessageItem item, MessageAdapter chat, Message message) {
        this.item = item;
        this.chat = chat;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        item.showActionMenu(chat, item.context, message);
        // Returning true consumes the long press, so the card's click listener does not also
        // fire on release.
        return true;
    }
}
