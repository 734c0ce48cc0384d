/*
 * Deletes a greeting session when its row's delete panel is tapped. onClick first scrolls the row
 * back to its start so a reused row is not left open, removes the session by id from the
 * other-session table, then asks RefreshQueue for a refresh.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.RefreshQueue;

class SayHiDeleteClickListener implements View.OnClickListener {
    final SayHiAdapter adapter;
    private final MainLogic mainLogic;
    private final Session session;
    private final SayHiAdapter.SayHiViewHolder holder;

    SayHiDeleteClickListener(SayHiAdapter sayHiAdapter, SayHiAdapter.SayHiViewHolder viewHolder, MainLogic sessionChatManager, Session session) {
        adapter = sayHiAdapter;
        holder = viewHolder;
        mainLogic = sessionChatManager;
        this.session = session;
    }

    @Override
    public void onClick(View v) {
        holder.scrollView.scrollBackToStart();
        mainLogic.getDataManager().getDatabase().getOtherSessionDao().delete(session.id);
        RefreshQueue.getInstance().requestRefresh();
    }
}
