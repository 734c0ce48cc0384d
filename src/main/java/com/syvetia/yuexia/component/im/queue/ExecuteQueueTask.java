/*
 * Executor job submitted by AddToQueueTask that runs one pass of the queue's execute() on the
 * single executor thread.
 */
package com.syvetia.yuexia.component.im.queue;

class ExecuteQueueTask implements Runnable {
    final AddToQueueTask task;

    ExecuteQueueTask(AddToQueueTask addToQueueTask) {
        task = addToQueueTask;
    }

    @Override
    public void run() {
        task.queue.execute();
    }
}
