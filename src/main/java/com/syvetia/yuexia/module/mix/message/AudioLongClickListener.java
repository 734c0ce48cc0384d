/*
 * On a long press over an outgoing voice bubble, opens the holder's action menu for the bound
 * message and returns true, so the press is consumed.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class AudioLongClickListener implements View.OnLongClickListener {
    final AudioMessageItem audioItem;
    private final Message message;
    /**
     * The list adapter, passed to showActionMenu together with the holder's context.
     */
    private final MessageAdapter item;

    AudioLongClickListener(AudioMessageItem audioMessageItem, MessageAdapter item, Message message) {
        this.audioItem = audioMessageItem;
        this.item = item;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        audioItem.showActionMenu(item, audioItem.context, message);
        return true;
    }
}
