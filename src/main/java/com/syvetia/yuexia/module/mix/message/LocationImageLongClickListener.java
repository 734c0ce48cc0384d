/*
 * Long-press handler on the location snapshot that opens the owning LocationItem's action menu for
 * the captured message. Unlike the layout-level long-press handler, it keeps the press from also
 * opening the map.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class LocationImageLongClickListener implements View.OnLongClickListener {
    final LocationItem owner;
    private final MessageAdapter adapter;
    private final Message message;

    LocationImageLongClickListener(LocationItem owner, MessageAdapter adapter, Message message) {
        this.owner = owner;
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showActionMenu(adapter, owner.context, message);
        // Consumed, so the tap listener on the image does not fire on release.
        return true;
    }
}
