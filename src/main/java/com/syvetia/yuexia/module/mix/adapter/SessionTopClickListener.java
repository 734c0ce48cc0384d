/*
 * Toggles the top flag of a SessionAdapter row's session. After scrolling the row back, it writes
 * the negation of session.isTop for that id, so the result depends on the flag as it stood when
 * the row was bound.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Session;

class SessionTopClickListener implements View.OnClickListener {
    final SessionAdapter adapter;
    private final Session session;
    private final SessionAdapter.SessionViewHolder holder;

    SessionTopClickListener(SessionAdapter sessionAdapter, SessionAdapter.SessionViewHolder holder, Session session) {
        adapter = sessionAdapter;
        this.holder = holder;
        this.session = session;
    }

    @Override
    public void onClick(View v) {
        holder.scrollView.scrollBackToStart();
        adapter.chatManager.getDataManager().getDatabase().getSessionDao().setTop(session.id, !session.isTop);
    }
}
