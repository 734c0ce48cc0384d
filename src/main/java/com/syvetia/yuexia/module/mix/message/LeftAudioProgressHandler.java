/*
 * Advances a voice row's progress bar by re-posting message 6000 to itself every 50 ms while the
 * row is playing.
 */
package com.syvetia.yuexia.module.mix.message;

import android.os.Handler;
import android.os.Message;

class LeftAudioProgressHandler extends Handler {
    final LeftAudioItem owner;

    LeftAudioProgressHandler(LeftAudioItem owner) {
        super();
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6000:
                // Polling ends when the stop layout is hidden, the message is missing, or duration
                // is 1000 or less.
                if (this.owner.progressBar != null && this.owner.stopLayout.getVisibility() == 0 && this.owner.message != null && this.owner.message.duration > 1000) {
                    // Elapsed milliseconds as a percent of duration: 3000 of 12000 gives 25.
                    int progress = (int) (((double) (System.currentTimeMillis() - this.owner.startTime)) / ((double) this.owner.message.duration) * 100);
                    this.owner.progressBar.setProgress(progress);
                    if (progress < 100) {
                        this.owner.mHandler.sendEmptyMessageDelayed(6000, 50);
                    } else {
                        this.owner.onFinished();
                    }
                }
            default:
        }
    }
}
