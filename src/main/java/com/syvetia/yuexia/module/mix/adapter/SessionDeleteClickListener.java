/*
 * Handles the delete panel of a SessionAdapter row. After scrolling the row back to its start, a
 * session whose otherSessionType is 1 removes every other-session entry of type 1 and requests a
 * refresh through RefreshQueue; any other session is deleted by id from the session table, with no
 * refresh requested here.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.logic.RefreshQueue;

class SessionDeleteClickListener implements View.OnClickListener {
    final SessionAdapter adapter;
    private final Session session;
    private final SessionAdapter.SessionViewHolder holder;

    SessionDeleteClickListener(SessionAdapter sessionAdapter, SessionAdapter.SessionViewHolder holder, Session session) {
        adapter = sessionAdapter;
        this.holder = holder;
        this.session = session;
    }

    @Override
    public void onClick(View v) {
        holder.scrollView.scrollBackToStart();
        if (session.otherSessionType == 1) {
            adapter.chatManager.getDataManager().getDatabase().getOtherSessionDao().deleteByType(1);
            RefreshQueue.getInstance().requestRefresh();
        } else {
            adapter.chatManager.getDataManager().getDatabase().getSessionDao().delete(session.id);
        }
    }
}
