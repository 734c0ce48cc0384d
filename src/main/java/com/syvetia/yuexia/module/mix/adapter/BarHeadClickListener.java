/*
 * Opens BarInfoActivity for the session's chat bar when the bar's head image is tapped;
 * MessageAdapter.bindHead attaches it only when session.chatBar is non-null.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.module.scene.activity.BarInfoActivity;

class BarHeadClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    BarHeadClickListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        BarInfoActivity.start(adapter.activity, adapter.session.chatBar);
    }
}
