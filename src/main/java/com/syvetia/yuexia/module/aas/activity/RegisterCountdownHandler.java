/*
 * Updates RegisterActivity's resend button from countdown messages with what 5, which carry the
 * seconds left in arg1. While the count is positive, the button is disabled and shows the count in
 * white_60. At zero or below, the countdown executor is shut down and the button is re-enabled
 * with the resend text in black_60.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.os.Handler;
import android.os.Message;

import com.syvetia.yuexia.R;

class RegisterCountdownHandler extends Handler {
    final RegisterActivity activity;

    RegisterCountdownHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int second;
        switch (msg.what) {
            case 5:
                // 必须在主线程操作Button
                second = msg.arg1;
                // A negative count is treated like zero, so an overshooting tick still ends the
                // countdown.
                if (second <= 0) {
                    synchronized (activity.countdownExecutor) {
                        activity.countdownExecutor.shutdown();
                        activity.resendButton.setEnabled(true);
                        activity.resendButton.setText(activity.getString(R.string.resend));
                        activity.resendButton.setTextColor(activity.getResources().getColor(R.color.black_60));
                    }
                } else {
                    activity.resendButton.setEnabled(false);
                    activity.resendButton.setText(String.format(activity.getString(R.string.resend_seconds), second));
                    activity.resendButton.setTextColor(activity.getResources().getColor(R.color.white_60));
                }
                break;
        }
        super.handleMessage(msg);
    }
}
