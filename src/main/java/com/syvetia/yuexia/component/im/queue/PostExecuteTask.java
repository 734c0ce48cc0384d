/*
 * Handler-posted first step of postExecute. It submits ExecuteNowTask to the queue's single-thread
 * executor, so the next action starts there after any job already waiting.
 */
package com.syvetia.yuexia.component.im.queue;

class PostExecuteTask implements Runnable {
    final QueueExecuteAction queue;

    PostExecuteTask(QueueExecuteAction queueExecuteAction) {
        queue = queueExecuteAction;
    }

    @Override
    public void run() {
        queue.executor.execute(new ExecuteNowTask(this));
    }
}
