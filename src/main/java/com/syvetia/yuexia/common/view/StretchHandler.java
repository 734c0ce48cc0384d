/*
 * Runs the spring-back of StretchScrollView. Each message 1 moves the child's scroll offset one
 * bounceStep toward 0 and schedules the next step 20 ms later. Steps stop once the offset reaches
 * 0, or once a new drag has set releasing to false.
 */
package com.syvetia.yuexia.common.view;

import android.os.Handler;
import android.os.Message;

class StretchHandler extends Handler {

    final StretchScrollView stretchView;

    StretchHandler(StretchScrollView stretchView) {
        this.stretchView = stretchView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (1 == msg.what && 0 != stretchView.bounceOffset && stretchView.releasing) {
            stretchView.bounceOffset = stretchView.bounceOffset - stretchView.bounceStep;
            // Stops the offset from overshooting past 0. Example: offset 7 with step 3 goes 4, 1,
            // then -2, which is clamped to 0.
            if ((stretchView.bounceStep < 0 && stretchView.bounceOffset > 0) || (stretchView.bounceStep > 0 && stretchView.bounceOffset < 0)) {
                stretchView.bounceOffset = 0;
            }
            stretchView.content.scrollTo(0, stretchView.bounceOffset);
            this.sendEmptyMessageDelayed(1, 20);
        }
    }
}
