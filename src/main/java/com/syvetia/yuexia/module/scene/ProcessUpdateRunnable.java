/*
 * Runnable that passes one progress value, already scaled to percent, to each of the manager's
 * upload listeners.
 */
package com.syvetia.yuexia.module.scene;

class ProcessUpdateRunnable implements Runnable {

    final SceneUploadCallback callback;

    /**
     * Percent with two decimals, as computed in SceneUploadCallback.onProcess.
     */
    private final float fp;

    ProcessUpdateRunnable(SceneUploadCallback callback, float fp) {
        this.callback = callback;
        this.fp = fp;
    }

    @Override
    public void run() {
        for (UploadSingleManager.UploadListener l : callback.manager.listeners) {
            l.onProgress(fp);
        }
    }
}
