package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 消息长按
 */
class MessageLongClickListener2 implements View.OnLongClickListener {
    private final MessageAdapter callback;
    private final Message message;
    final LeftBarActiveShareItem holder;

    MessageLongClickListener2(LeftBarActiveShareItem holder,MessageAdapter callback, Message message) {
        this.holder = holder;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        // Opens the message action menu through the holder, using the holder's own context.
        this.holder.showActionMenu(callback, this.holder.context, message);
        // Returning false leaves the long press unconsumed, so the view's other long-press
        // handling still runs.
        return false;
    }
}
