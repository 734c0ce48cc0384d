/*
 * Main-thread handler of the activity. It answers the looper thread's ready signal by asking that
 * thread's handler to load messages.
 */
package com.syvetia.yuexia.module.mix;

import android.os.Handler;
import android.os.Message;

class MainActivityHandler extends Handler {
    final BaseSendMessageActivity activity;

    MainActivityHandler(BaseSendMessageActivity baseSendMessageActivity) {
        activity = baseSendMessageActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // sent by the looper thread once its handler is ready
            case 6000:
                // If the thread or its handler is missing, the signal is dropped and nothing
                // loads.
                if (activity.looperThread != null && activity.looperThread.handler != null) {
                    activity.looperThread.handler.sendEmptyMessage(BaseSendMessageActivity.MessageLooperThread.MSG_STATE_UPDATE);
                }
                break;
        }
    }
}
