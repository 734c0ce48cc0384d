/*
 * Applies the current shake progress to the shake screen when run; the sensor listener reposts it
 * after each shake.
 */
package com.syvetia.yuexia.module.scene.activity;

class ShakeRefreshRunnable implements Runnable {

    final SceneShakeActivity activity;

    ShakeRefreshRunnable(SceneShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setProgress(activity.shakeProgress);
    }
}
