/*
 * Scrolls the release form's scroll view fully to the bottom when run, holding the activity
 * directly.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.widget.ScrollView;

class ReleaseDatingScrollRunnable implements Runnable {

    final ReleaseDatingActivity activity;

    ReleaseDatingScrollRunnable(ReleaseDatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
