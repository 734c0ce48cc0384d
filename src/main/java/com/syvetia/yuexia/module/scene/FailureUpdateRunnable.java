/*
 * Runnable that tells each upload listener of the manager that the upload finished, posted after a
 * failure.
 */
package com.syvetia.yuexia.module.scene;

class FailureUpdateRunnable implements Runnable {
    final SceneUploadCallback callback;

    FailureUpdateRunnable(SceneUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        for (UploadSingleManager.UploadListener l : callback.manager.listeners) {
            l.onFinish();
        }
    }
}
