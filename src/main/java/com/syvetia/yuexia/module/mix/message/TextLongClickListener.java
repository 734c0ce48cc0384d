/*
 * Long-press handler for a plain text message: it asks the owning TextItem to show its action menu
 * for the captured message using the item's context.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class TextLongClickListener implements View.OnLongClickListener {
    final TextItem owner;
    private final MessageAdapter adapter;
    private final Message message;

    TextLongClickListener(TextItem owner, MessageAdapter adapter, Message message) {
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
