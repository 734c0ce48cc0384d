/*
 * Scrolls the release form's scroll view to the bottom, reaching the activity through the focus
 * listener that posted it.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.widget.ScrollView;

class ReleaseDatingFocusScrollRunnable implements Runnable {


    final ReleaseDatingFocusListener listener;

    ReleaseDatingFocusScrollRunnable(ReleaseDatingFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
