/*
 * Turns network-status messages into visibility changes on MessageFragment's network row:
 * MSG_NETWORK_SHOW shows it, MSG_NETWORK_HIDE hides it, and other codes are ignored.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MessageHandler extends Handler {
    final MessageFragment fragment;

    MessageHandler(MessageFragment messageFragment) {
        fragment = messageFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MessageFragment.MSG_NETWORK_SHOW:
                // networkLayout must already be set by initViews when a message arrives.
                fragment.networkLayout.setVisibility(View.VISIBLE);
                break;
            case MessageFragment.MSG_NETWORK_HIDE:
                fragment.networkLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
