/*
 * Long-press handler for an image message row: it asks the owning ImageMessageHolder to show its
 * action menu for the one message captured at construction, passing the adapter and the holder's
 * context.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class ImageLayoutLongClickListener implements View.OnLongClickListener {
    final ImageMessageHolder owner;
    private final MessageAdapter adapter;
    private final Message message;

    ImageLayoutLongClickListener(ImageMessageHolder owner, MessageAdapter adapter, Message message) {
        this.owner = owner;
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showActionMenu(adapter, owner.context, message);
        return false;
    }
}
