/*
 * Auto-stop posted 60 s after recording starts. It stops and releases the recorder, hides the
 * animation and sends a voice message with a fixed 60000 ms duration.
 */
package com.syvetia.yuexia.module.mix;

class StopRecordingTask implements Runnable {
    final BaseSendMessageActivity activity;
    StopRecordingTask(BaseSendMessageActivity baseSendMessageActivity) {
        activity = baseSendMessageActivity;
    }

    @Override
    public void run() {
        try {
            activity.recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (activity.recorder != null) {
                activity.recorder.release();
                activity.recorder = null;
            }
        }
        activity. hideRecordingAnimation();
        // This fixed send is why stopRecording sends nothing at 60 s or more.
        activity.sendVoiceMessage(60 * 1000L);
    }
}
