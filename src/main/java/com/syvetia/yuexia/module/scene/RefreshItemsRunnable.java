/*
 * Runnable that calls onFinish on each of the manager's upload listeners.
 */
package com.syvetia.yuexia.module.scene;

class RefreshItemsRunnable implements Runnable {

    final UploadSingleManager manager;

    RefreshItemsRunnable(UploadSingleManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        for (UploadSingleManager.UploadListener l : manager.listeners) {
            l.onFinish();
        }
    }
}
