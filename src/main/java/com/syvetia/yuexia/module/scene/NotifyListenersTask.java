/*
 * Gives the manager's current progress value to each of its listeners, reading both from the
 * manager at run time.
 */
package com.syvetia.yuexia.module.scene;

class NotifyListenersTask implements Runnable {
    final UploadSingleManager host;

    NotifyListenersTask(UploadSingleManager host) {
        this.host = host;
    }

    @Override
    public void run() {
        for (UploadSingleManager.UploadListener l : host.listeners) {
            l.onProgress(host.progress);
        }
    }
}
