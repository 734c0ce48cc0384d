/*
 * Ticks every 100 ms during recording, showing the elapsed seconds, and reposts itself up to 60 s.
 */
package com.syvetia.yuexia.module.mix;

class RecordTimerTask implements Runnable {
    final BaseSendMessageActivity activity;

    RecordTimerTask(BaseSendMessageActivity baseSendMessageActivity) {
        activity = baseSendMessageActivity;
    }


    @Override
    public void run() {
        activity.elapsedTicks = activity.elapsedTicks + 1;
        int millis = 100 * activity.elapsedTicks;
        // Example: tick 15 gives 1500 ms, shown as 1.5s; tick 601 (60100 ms) neither updates nor
        // reposts.
        if (millis <= 60 * 1000) {
            activity.timerText.setText(String.valueOf(millis / 1000.00D) + "s");
            activity.mHandler.postDelayed(activity.timerRunnable, 100);
        }
    }
}
