/*
 * Attached by MessageAdapter.bindActions to the status icon of a failed message. A tap hands that
 * same message to the chat activity's resendMessage.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;

class ResendClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    private final Message message;
    ResendClickListener(MessageAdapter messageAdapter, Message message) {
        this.adapter = messageAdapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.resendMessage(message);
    }
}
