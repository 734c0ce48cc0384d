/*
 * Handler-posted task behind enqueueTimely, which ignores a null action. When connected, it starts
 * a new thread running ActionDispatchTask, so heartbeats and similar writes skip the queue and its
 * executing flag. Otherwise it closes the connection and calls retryLogin, and the action itself
 * is not kept for later.
 */
package com.syvetia.yuexia.component.im.queue;

import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.im.model.BarInfo;

class TimelyActionTask implements Runnable {
    final QueueExecuteAction queue;
    private final BarInfo action;

    TimelyActionTask(QueueExecuteAction queueExecuteAction, BarInfo imAction) {
        queue = queueExecuteAction;
        action = imAction;
    }

    @Override
    public void run() {
        if (action != null) {
            Logger.e("QueueExecuteAction", "----disposeTimelyAction---start");
            if (queue.isConnected()) {
                new Thread(new ActionDispatchTask(this, action)).start();
            } else {
                queue.closeConnection();
                queue.retryLogin();
            }
            Logger.e("QueueExecuteAction", "----disposeTimelyAction---end");
        }
    }
}
