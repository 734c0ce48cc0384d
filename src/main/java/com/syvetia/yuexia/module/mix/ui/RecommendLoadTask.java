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
        ArrayList<Message> list = activity.appManager.getServiceManager().getMessageService().getMessageDBManager().getHiMessages();
        // This only queues the update. markHiRead and the session notification can run before the
        // list is shown.
        activity.runOnUiThread(new RecommendListUpdater(this, list));
        activity.appManager.getServiceManager().getMessageService().getMessageDBManager().markHiRead(41);
        activity.appManager.getServiceManager().getSessionService().notifySessionsChanged();

    }
}
