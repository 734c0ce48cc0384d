/*
 * Handler-posted step of scheduleRetryLogin. It submits ImLoginRunnable to the queue's
 * single-thread executor, so that job runs in order with the execute() passes on the same thread.
 */
package com.syvetia.yuexia.component.im.queue;

class ScheduleRetryTask implements Runnable {
    final QueueExecuteAction queue;

    ScheduleRetryTask(QueueExecuteAction queueExecuteAction) {
        queue = queueExecuteAction;
    }

    @Override
    public void run() {
        queue.executor.execute(new ImLoginRunnable(this));
    }
}
