/*
 * When the dialog it is attached to is cancelled, it tells the owning GuessGameActivity to reset
 * its round.
 */
package com.syvetia.yuexia.module.discover;

import android.content.DialogInterface;

class GuessGameCancelListener implements android.content.DialogInterface.OnCancelListener {

    final GuessGameActivity activity;

    /**
     * 取消监听
     * @param guessgameactivity
     */
    GuessGameCancelListener(GuessGameActivity guessgameactivity) {
        activity = guessgameactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        activity.resetRound();
    }
}
