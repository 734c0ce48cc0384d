/*
 * Handler that reacts only to message code 8000 by calling stopScroll on the adventure screen;
 * every other message code is ignored.
 */
package com.syvetia.yuexia.module.discover;

import android.os.Handler;
import android.os.Message;

class AdventureHandler extends Handler {
    final CrazyAdventureActivity activity;

    AdventureHandler(CrazyAdventureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8000:
                activity.stopScroll();
                break;
            default:
                break;
        }
    }

}
