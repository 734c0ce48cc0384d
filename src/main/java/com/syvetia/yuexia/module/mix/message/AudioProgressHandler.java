/*
 * Moves a voice bubble's progress bar by handling message 6000 and re-posting it every 50 ms while
 * the stop icon shows. Progress is the wall-clock time since startTime divided by
 * message.duration, times 100, so it follows elapsed time rather than the player's position.
 */
package com.syvetia.yuexia.module.mix.message;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AudioProgressHandler extends Handler {
    final AudioMessageItem audioItem;

    AudioProgressHandler(AudioMessageItem audioMessageItem) {
        this.audioItem = audioMessageItem;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6000://刷新播放进度
                if (audioItem.progressBar != null && audioItem.stopLayout.getVisibility() == View.VISIBLE && audioItem.message != null) {
                    // A duration of 1000 or less gets no update and no re-post, so the loop ends
                    // at once. Example: duration 8000 with 2000 ms elapsed gives progress 25.
                    if (audioItem.message.duration > 1000) {
                        long currentTime = System.currentTimeMillis();

                        long playTime = currentTime - audioItem.startTime;
                        double progress = playTime / (double) audioItem.message.duration * 100;
                        audioItem.progressBar.setProgress((int) progress);

                        if (progress < 100) {
                            audioItem.mHandler.sendEmptyMessageDelayed(6000, 50);
                        } else {
                            audioItem.onFinished();
                        }
                    }
                }
                break;
        }
    }
}
