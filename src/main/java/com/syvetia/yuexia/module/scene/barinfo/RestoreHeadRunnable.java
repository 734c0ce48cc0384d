/*
 * Runs 100 ms after a tap on the chat list: it shows the scene page's bottom bar and, if the head
 * is expanded and visible, moves the list back below it.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.view.View;
import android.widget.RelativeLayout;

import com.syvetia.yuexia.common.util.ImageUtils;

class RestoreHeadRunnable implements Runnable {
    final HeadTouchListener touchListener;

    RestoreHeadRunnable(HeadTouchListener l) {
        this.touchListener = l;
    }

    @Override
    public void run() {
        // Only HeadTouchListener posts this, and only when callback is non-null.
        touchListener.fragment.callback.showSceneBottom();
        if (!touchListener.fragment.isHeadCollapsed && touchListener.fragment.headLayout.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The margin equals the head's 16:9 height, so the list starts right under the
            // expanded head.
            lp2.setMargins(0, (int) (ImageUtils.SCREEN_WIDTH / 16.0 * 9), 0, 0);
            touchListener.fragment.refreshListView.setLayoutParams(lp2);
        }
    }
}
