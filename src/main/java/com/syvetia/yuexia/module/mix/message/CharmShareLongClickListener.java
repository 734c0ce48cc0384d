package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * Opens the charm share holder's action menu for this message. Returns true, so the press is
 * consumed.
 */
class CharmShareLongClickListener implements View.OnLongClickListener {
    final CharmShareItem owner;
    private final Message message;
    private final MessageAdapter item;

    CharmShareLongClickListener(CharmShareItem owner, MessageAdapter item, Message message) {
        this.owner = owner;
        this.item = item;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showActionMenu(item, owner.context, message);
        return true;
    }
}
