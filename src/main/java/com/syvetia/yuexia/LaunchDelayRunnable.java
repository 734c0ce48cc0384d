/*
 * Runnable that calls navigateNext on the given LaunchActivity when the posted delay expires.
 */
package com.syvetia.yuexia;

class LaunchDelayRunnable implements Runnable {
    final LaunchActivity activity;

    LaunchDelayRunnable(LaunchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.navigateNext();
    }
}
