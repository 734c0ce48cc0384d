/*
 * Stops the vibration and clears the shaking flag of the shake screen when run.
 */
package com.syvetia.yuexia.module.scene.activity;

class ShakeCancelRunnable implements Runnable{


    final SceneShakeActivity activity;

    ShakeCancelRunnable(SceneShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.vibrator.cancel();
        activity.shaking = false;
    }
}
