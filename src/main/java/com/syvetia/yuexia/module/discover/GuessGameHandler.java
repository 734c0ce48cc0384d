/*
 * Forwards every message to the guess-game activity, passing only message.arg1 to
 * showResultDialog. It is built with the no-argument Handler constructor, so it binds to the
 * looper of the creating thread.
 */
package com.syvetia.yuexia.module.discover;

import android.os.Handler;
import android.os.Message;

class GuessGameHandler extends Handler {
    final GuessGameActivity activity;

    GuessGameHandler(GuessGameActivity guessgameactivity) {
        super();
        activity = guessgameactivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        activity.showResultDialog(message.arg1);
    }
}
