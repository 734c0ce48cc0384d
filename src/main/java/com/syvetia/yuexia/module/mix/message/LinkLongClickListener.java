/*
 * Long-press handler for a link card: it asks the owning LinkItem to show its action menu for the
 * captured message, using the item's constructor-supplied context.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class LinkLongClickListener implements View.OnLongClickListener {
    final LinkItem owner;
    private final MessageAdapter adapter;
    private final Message message;

    LinkLongClickListener(LinkItem owner, MessageAdapter adapter, Message message) {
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
