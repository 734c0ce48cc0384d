package com.syvetia.yuexia.module.aas.activity;

import android.os.Handler;
import android.os.Message;

import com.syvetia.yuexia.common.receiver.SmsObserver;

/**
 * Fills the verify code input from what WHAT_SMS_CODE; the obj's toString becomes the text, and a null obj
 * is ignored.
 */
class FindPasswordMessageHandler extends Handler {
    final FindPasswordAcitvity activity;

    FindPasswordMessageHandler(FindPasswordAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SmsObserver.WHAT_SMS_CODE:
                if (msg.obj != null) {
                    String message = msg.obj.toString();
                    activity.verifyCodeInput.setText(message);
                }
                break;
        }
    }
}
