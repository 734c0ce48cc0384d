/*
 * Opens the holder's action menu on a long press, passing the adapter, the holder's context from
 * createView and the bound message to showActionMenu.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class ActiveShareLongClickListener implements View.OnLongClickListener {
    final ActiveShareItem item;
    private final Message message;
    /**
     * The adapter for the list, named message2, handed on to showActionMenu.
     */
    private final MessageAdapter message2;

    ActiveShareLongClickListener(ActiveShareItem activeShareItem, MessageAdapter item, Message message) {
        this.item = activeShareItem;
        this.message2 = item;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true, so the long press is consumed.
        item.showActionMenu(message2, item.context, message);
        return true;
    }
}
