/*
 * Runs one out-of-queue action on its own thread. A heartbeat, delivery report or certification is
 * written straight to the socket, and any other type does nothing.
 */
package com.syvetia.yuexia.component.im.queue;

import com.syvetia.yuexia.component.im.model.BarInfo;

class ActionDispatchTask implements Runnable {
    final TimelyActionTask task;
    private final BarInfo action;

    ActionDispatchTask(TimelyActionTask timelyActionTask, BarInfo imAction) {
        task = timelyActionTask;
        action = imAction;
    }

    @Override
    public void run() {
        try {
            if (action.type == QueueExecuteAction.ACTION_HEARTBEAT) {//类型:心跳
                task.queue.sendHeartbeat();
            } else if (action.type == QueueExecuteAction.ACTION_DELIVERY_REPORT) {//类型:送达报告
                // Uses the message's serverId and sid, so a delivery-report action must carry a
                // parsed message.
                task.queue.sendDeliveryReport(action.message.serverId, action.message.sid);
            } else if (action.type == QueueExecuteAction.ACTION_CERTIFICATION) {//类型:认证
                task.queue.sendCertification();
            }
        } catch (Exception e) {
            // Any write failure, such as a closed socket, resets the whole queue. That closes the
            // connection and reports the current and queued sends as failed.
            e.printStackTrace();
            task.queue.resetQueue();
        }
    }
}
