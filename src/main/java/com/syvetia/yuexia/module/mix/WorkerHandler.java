/*
 * Runs on the MessageLooperThread's looper, so the database work stays off the main thread.
 * MSG_STATE_UPDATE clears the session's unread count, loads its messages and posts them back for
 * display. MSG_REPORT_STATE applies a send-state report to the matching message in the adapter's
 * list and asks the main thread to redraw. Results reach the UI only through mHandler posts.
 */
package com.syvetia.yuexia.module.mix;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class WorkerHandler extends Handler {
    final BaseSendMessageActivity.MessageLooperThread looperThread;

    WorkerHandler(BaseSendMessageActivity.MessageLooperThread messageLooperThread) {
        looperThread = messageLooperThread;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BaseSendMessageActivity.MessageLooperThread.MSG_STATE_UPDATE:
                // A session with id -1 has no stored messages yet, so nothing is cleared or
                // loaded.
                if(looperThread.activity.session != null && looperThread.activity.session.id != -1) {
                    looperThread.activity.appManager.getRelationManager().getMessageService().clearUnread(looperThread.activity.session.id);
                    List<com.syvetia.yuexia.common.bean.Message> messages = looperThread.activity.appManager.getRelationManager().getMessageStore()
                            .loadMessages(looperThread.activity.session.id,  looperThread.activity.session.otherSessionType);
                    looperThread.activity.mHandler.post(new MessageListUpdateTask(this,messages));
                }
                break;
            case BaseSendMessageActivity.MessageLooperThread.MSG_REPORT_STATE:
                if(looperThread.activity.messageAdapter != null && msg.getData() != null) {
                    long id = msg.getData().getLong("id");
                    int state = msg.getData().getInt("state");
                    boolean changed = false;
                    // Matches on the id that saveMessage returned. Only the first match changes,
                    // and the redraw is posted only when a match was found.
                    for (com.syvetia.yuexia.common.bean.Message message : looperThread.activity.messageAdapter.getMessages()) {
                        if (message.id == id) {
                            message.state = state;
                            changed = true;
                            break;
                        }
                    }

                    if(changed) {
                        looperThread.activity.mHandler.post(new AdapterNotifyTask(this));
                    }
                }
                break;
        }
    }
}
