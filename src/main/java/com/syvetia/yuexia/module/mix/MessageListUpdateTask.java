/*
 * Carries the list the worker thread loaded and, when run on the main handler, passes it to
 * setMessageList.
 */
package com.syvetia.yuexia.module.mix;

import java.util.List;

class MessageListUpdateTask implements Runnable {
    private final List messages;

    final WorkerHandler handler;
    MessageListUpdateTask(WorkerHandler workerHandler, List list) {
        handler = workerHandler;
        messages = list;
    }

    @Override
    public void run() {
        handler.looperThread.activity.setMessageList(messages);
    }
}
