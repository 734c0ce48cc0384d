/*
 * Long-press handler for a join-group card: it asks the owning JoinGroupItem to show its action
 * menu for the captured message, using that item's context and the list adapter.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class JoinGroupLongClickListener implements View.OnLongClickListener {
    final JoinGroupItem owner;
    private final MessageAdapter adapter;
    private final Message message;

    JoinGroupLongClickListener(JoinGroupItem owner, MessageAdapter adapter, Message message) {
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
