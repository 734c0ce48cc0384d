package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 消息长按
 */
class BarActiveShareLongClickListener implements View.OnLongClickListener {
    private final MessageAdapter callback;
    private final Message message;
    final LeftBarActiveShareItem holder;

    BarActiveShareLongClickListener(LeftBarActiveShareItem holder,MessageAdapter callback, Message message) {
        this.holder = holder;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        // Opens the message action menu through the holder, using the holder's own context.
        this.holder.showActionMenu(callback, this.holder.context, message);
        // Returning true consumes the long press, so the view's click listener does not also
        // fire on release.
        return true;
    }
}
