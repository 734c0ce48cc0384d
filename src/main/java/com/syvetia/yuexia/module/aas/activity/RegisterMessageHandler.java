package com.syvetia.yuexia.module.aas.activity;

import android.os.Handler;
import android.os.Message;

import com.syvetia.yuexia.common.receiver.SmsObserver;

/**
 * Fills the verify code edit from what WHAT_SMS_CODE; a null obj is ignored, and any other obj shows as its
 * toString.
 */
class RegisterMessageHandler extends Handler {
    final RegisterActivity activity;

    RegisterMessageHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SmsObserver.WHAT_SMS_CODE:
                if (msg.obj != null) {
                    String message = msg.obj.toString();
                    activity.verifyCodeEdit.setText(message);
                }
                break;
        }
    }
}
