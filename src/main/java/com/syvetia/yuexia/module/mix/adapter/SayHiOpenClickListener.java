/*
 * Opens the chat screen for the session bound to the tapped row, using the adapter's context. The
 * session is captured at bind time, so each listener stays tied to that one session.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;

class SayHiOpenClickListener implements View.OnClickListener {
    final SayHiAdapter adapter;
    private final Session session;

    SayHiOpenClickListener(SayHiAdapter sayHiAdapter, Session session) {
        adapter = sayHiAdapter;
        this.session = session;
    }

    @Override
    public void onClick(View v) {
        ChatActivity.startSessionChat(adapter.mContext, session);
    }
}
