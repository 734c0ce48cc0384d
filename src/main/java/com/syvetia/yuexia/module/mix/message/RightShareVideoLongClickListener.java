/*
 * Opens the video row's action menu for the message bound when the listener was created, with the
 * row's context and adapter. It returns false, leaving the long press unconsumed.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class RightShareVideoLongClickListener implements View.OnLongClickListener {
    final RightShareVideoItem owner;
    private final MessageAdapter action;
    private final Message message;

    RightShareVideoLongClickListener(RightShareVideoItem owner, MessageAdapter action, Message message) {
        this.owner = owner;
        this.action = action;
        this.message = message;
    }

    public boolean onLongClick(View v) {
        this.owner.showActionMenu(this.action, this.owner.context, this.message);
        return false;
    }
}
