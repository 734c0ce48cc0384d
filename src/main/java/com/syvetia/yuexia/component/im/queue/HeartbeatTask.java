/*
 * Runs on the main thread at each heartbeat tick. If its thread is still running, no background
 * disconnect is pending and the user is logged in, it queues a heartbeat when connected and
 * otherwise calls checkLoginAndRetry.
 */
package com.syvetia.yuexia.component.im.queue;

class HeartbeatTask implements Runnable {

    final ConnectionManager.HeartbeatThread task;

    HeartbeatTask(ConnectionManager.HeartbeatThread thread) {
        super();
        task = thread;
    }

    @Override
    public void run() {
        if (task.running && !task.manager.needReconnect && task.manager.loginManager.getAccountManager().getSessionStore().isLogin) {
            if (task.manager.isConnected()) {
                task.manager.onReconnecting();
            } else {
                task.manager.checkLoginAndRetry();
            }

        }
    }
}
