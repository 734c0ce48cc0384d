/*
 * Second step of enqueue, run from the posted handler task. It appends the action to the tail of
 * the shared queue, makes sure the connection threads are running, and hands an execute() pass to
 * the queue's single-thread executor, so the queue is drained off this thread.
 */
package com.syvetia.yuexia.component.im.queue;

import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.im.model.BarInfo;

class AddToQueueTask implements Runnable {
    final QueueExecuteAction queue;
    private final BarInfo action;

    AddToQueueTask(QueueExecuteAction queueExecuteAction, BarInfo imAction) {
        queue = queueExecuteAction;
        action = imAction;
    }

    @Override
    public void run() {
        Logger.e("QueueExecuteAction", "----addToQueue--hasNetwrok:" + queue.isNetworkAvailable());
        Logger.e("QueueExecuteAction", "----addToQueue--isLogined:" + queue.isConnected());
        Logger.e("QueueExecuteAction", "----addToQueue--type:" + action.type);
        queue.actionQueue.offer(action);
        ConnectionManager.getInstance().startThreads();
        // Each added action schedules one execute() pass. A pass that finds another action
        // executing returns without polling.
        queue.executor.execute(new ExecuteQueueTask(this));
    }
}
