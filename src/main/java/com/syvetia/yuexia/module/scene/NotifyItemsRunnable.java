/*
 * Runnable that hands the manager's current uploadBean to each registered upload listener through
 * onResult.
 */
package com.syvetia.yuexia.module.scene;

class NotifyItemsRunnable implements Runnable {

    final UploadSingleManager manager;

    NotifyItemsRunnable(UploadSingleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        for (UploadSingleManager.UploadListener l : manager.listeners) {
            l.onResult(manager.uploadBean);
        }
    }
}
