package com.syvetia.yuexia.module.mix.ui;

import com.syvetia.yuexia.common.bean.Message;

import java.util.ArrayList;

/**
 * Reads messages from the database, queues the list update on the UI thread, then marks messages
 * read and notifies session listeners.
 */
class RecommendLoadTask implements Runnable {
    final TuijianActivity activity;
    RecommendLoadTask(TuijianActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        @SuppressWarnings("unchecked")
        ArrayList<Message> list = activity.appManager.getRelationManager().getStore().getMessageDao().queryRecommendMessages();
        // This only queues the update. markReadByType and the session refresh can run before the
        // list is shown.
        activity.runOnUiThread(new RecommendListUpdater(this, list));
        activity.appManager.getRelationManager().getStore().getMessageDao().markReadByType(41);
        activity.appManager.getRelationManager().getSessionService().refreshSessions();

    }
}
