/*
 * Posted by checkLoginAndRetry for a logged-in user. It starts the connection threads and, only
 * when the socket is not connected, closes it and calls retryLogin, which trims the queue to send
 * requests and schedules a login. Any exception resets the queue.
 */
package com.syvetia.yuexia.component.im.queue;

class RetryLoginTask implements Runnable {
    final QueueExecuteAction queue;

    RetryLoginTask(QueueExecuteAction queueExecuteAction) {
        queue = queueExecuteAction;
    }

    @Override
    public void run() {
        try {
            ConnectionManager.getInstance().startThreads();
            if (!queue.isConnected()) {
                queue.closeConnection();
                queue.retryLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
            queue.resetQueue();
        }
    }
}
