/*
 * Final step of postExecute, run on the executor thread. It clears the executing flag so the
 * finished action no longer blocks, then calls execute() to start the next queued action.
 */
package com.syvetia.yuexia.component.im.queue;

import com.syvetia.yuexia.common.util.Logger;

class ExecuteNowTask implements Runnable {
    final PostExecuteTask task;

    ExecuteNowTask(PostExecuteTask postExecuteTask) {
        task = postExecuteTask;
    }

    @Override
    public void run() {
        Logger.e("QueueExecuteAction", "----addToQueue--hasNetwrok:" + task.queue.isNetworkAvailable());
        Logger.e("QueueExecuteAction", "----addToQueue--isLogined:" + task.queue.isConnected());
        task.queue.executing = false;
        task.queue.execute();
    }
}
