/*
 * Finishes the SayHiActivity on message code 1000 and ignores any other code.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.os.Handler;
import android.os.Message;

class SayHiHandler extends Handler {
    final SayHiActivity activity;
    SayHiHandler(SayHiActivity activity) {
        // The no-argument super() binds the handler to the constructing thread's Looper.
        super();
        this.activity = activity;
    }
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                activity.finish();
                break;
        }
    }
}
