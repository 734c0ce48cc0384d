/*
 * Shows MixActivity's network layout for message 6001 and hides it for 6002. The change runs on
 * the handler's looper thread, and any other what value is ignored.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MixHandler extends Handler {
    final MixActivity mixActivity;

    MixHandler(final MixActivity mixActivity) {
        this.mixActivity = mixActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6001:
                mixActivity.networkLayout.setVisibility(View.VISIBLE);
                break;
            case 6002:
                mixActivity.networkLayout.setVisibility(View.GONE);
                break;
        }
    }
}
