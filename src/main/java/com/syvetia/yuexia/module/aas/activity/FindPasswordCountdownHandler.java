/*
 * Updates FindPasswordAcitvity's resend button from countdown messages with what 5, which carry
 * the seconds left in arg1. While the count is above zero, the button is disabled and shows the
 * count in white_40. At zero, the countdown executor is shut down and the button is re-enabled
 * with the plain resend text in white_80.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.os.Handler;
import android.os.Message;

import com.syvetia.yuexia.R;

class FindPasswordCountdownHandler extends Handler {
    final FindPasswordAcitvity activity;

    FindPasswordCountdownHandler(FindPasswordAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int second;
        switch (msg.what) {
            case 5:
                // 必须在主线程操作Button
                second = msg.arg1;
                // Zero and negative counts both end the countdown, so a tick that lands below zero
                // still re-enables the button.
                if (second <= 0) {
                    synchronized (activity.countdownExecutor) {
                        activity.countdownExecutor.shutdown();
                        activity.resendButton.setEnabled(true);
                        activity.resendButton.setText(activity.getString(R.string.resend));
                        activity.resendButton.setTextColor(activity.getResources().getColor(R.color.white_80));
                    }
                } else {
                    activity.resendButton.setEnabled(false);
                    activity.resendButton.setText(String.format(activity.getString(R.string.resend_seconds), second));
                    activity.resendButton.setTextColor(activity.getResources().getColor(R.color.white_40));
                }
                break;
        }
        super.handleMessage(msg);
    }
}
