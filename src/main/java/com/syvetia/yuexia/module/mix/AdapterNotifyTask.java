/*
 * Posted to the activity's main handler after the worker updates a message state, so the list
 * redraws.
 */
package com.syvetia.yuexia.module.mix;

class AdapterNotifyTask implements Runnable {
    final WorkerHandler handler;

    AdapterNotifyTask(WorkerHandler workerHandler) {
        handler = workerHandler;
    }

    @Override
    public void run() {
        handler.looperThread.activity.messageAdapter.notifyDataSetChanged();
    }
}
