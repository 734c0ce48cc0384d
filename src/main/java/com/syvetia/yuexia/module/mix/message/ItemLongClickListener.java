/*
 * Opens the link-text holder's action menu for the message on a long press. Unlike the other
 * long-click listeners here it returns false, so the press is reported as not consumed.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class ItemLongClickListener implements View.OnLongClickListener {

    private final Message message;
    private final MessageAdapter item;
    final LinkTextItem owner;

    ItemLongClickListener(LinkTextItem owner, MessageAdapter item, Message message) {
        this.owner = owner;
        this.item = item;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showActionMenu(item , owner.context, message);
        return false;
    }
}
