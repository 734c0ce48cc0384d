package com.syvetia.yuexia.component.im.queue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the main looper, the same thread that handles enqueue and postExecute posts.
 */
class ActionHandler extends Handler {
    final QueueExecuteAction queue;

    ActionHandler(QueueExecuteAction queueExecuteAction, Looper mainLooper) {
        super(mainLooper);
        queue = queueExecuteAction;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // MSG_TIMEOUT and the chatroom-entry timeout both clear the queue and then enqueue a
            // fresh reconnect.
            case QueueExecuteAction.MSG_TIMEOUT:
                queue.resetQueue();
                queue.executing = false;
                queue.enqueueReconnect();
                break;
            case QueueExecuteAction.MSG_SEND_MESSAGE_TIMEOUT://发送消息超时
                // Ignored if the send already finished and another action took its place. Clears
                // executing, reports failure and closes the socket, which may be dead, so that the
                // next send logs in again; it does not start the next action.
                if (queue.currentAction != null && queue.currentAction.type == QueueExecuteAction.ACTION_SEND_MESSAGE && queue.currentAction.message != null) {
                    queue.executing = false;
                    queue.retrySendAction(queue.currentAction);
                    queue.closeConnection();
                }
                break;
            case QueueExecuteAction.MSG_ENTER_CHATROOM_TIMEOUT://进入群聊超时
                queue.resetQueue();
                queue.executing = false;
                queue.enqueueReconnect();
                break;
            default:
                break;
        }
    }
}
