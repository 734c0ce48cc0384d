package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * Long press on a location image opens the item's action menu.
 */
class LocationImageLongClickListener2 implements View.OnLongClickListener {
    final RightLocationMessageItem item;

    private final MessageAdapter chat;
    private final Message message;

    LocationImageLongClickListener2(RightLocationMessageItem item, MessageAdapter chat, Message message) {
        this.item = item;
        this.chat = chat;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        item.showActionMenu(chat, item.context, message);
        // Returning false leaves the long press unconsumed, so the image's click listener also
        // fires and opens the map.
        return false;
    }
}
