package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class LeftAudioLongClickListener implements View.OnLongClickListener {
    final LeftAudioItem owner;
    private final MessageAdapter action;
    private final Message message;

    LeftAudioLongClickListener(LeftAudioItem owner, MessageAdapter action, Message message) {
        this.owner = owner;
        this.action = action;
        this.message = message;
    }

    /**
     * Opens the owner's action menu for the message captured at bind time. Returning true
     * consumes the long press.
     */
    public boolean onLongClick(View v) {
        this.owner.showActionMenu(this.action, this.owner.context, this.message);
        return true;
    }
}
