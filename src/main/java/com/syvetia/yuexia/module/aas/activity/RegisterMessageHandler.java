package com.syvetia.yuexia.module.aas.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Fills the verify code edit from what 9999; a null obj is ignored, and any other obj shows as its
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
            case 9999:
                if (msg.obj != null) {
                    String message = msg.obj.toString();
                    activity.verifyCodeEdit.setText(message);
                }
                break;
        }
    }
}
