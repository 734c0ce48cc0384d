package com.syvetia.yuexia.module.mix;

class StopRecordingTask implements Runnable {
    final BaseSendMessageActivity activity;
    StopRecordingTask(BaseSendMessageActivity baseSendMessageActivity) {
        activity = baseSendMessageActivity;
    }

    /**
     * Fires at 60 s. It releases the recorder and sends a fixed 60000 ms duration. A later
     * stopRecording then sends nothing.
     */
    @Override
    public void run() {
        try {
            activity.recorder.stop();
            activity.recorder.release();
            activity.recorder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity. hideRecordingAnimation();
        activity.sendVoiceMessage(60 * 1000L);
    }
}
