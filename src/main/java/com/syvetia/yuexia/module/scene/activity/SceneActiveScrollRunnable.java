/*
 * Scrolls the active detail screen's scroll view back to its top-left corner when run.
 */
package com.syvetia.yuexia.module.scene.activity;

class SceneActiveScrollRunnable implements Runnable {

    final SceneActiveDetailActivity activity;

    SceneActiveScrollRunnable(SceneActiveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, 0);
    }
}
