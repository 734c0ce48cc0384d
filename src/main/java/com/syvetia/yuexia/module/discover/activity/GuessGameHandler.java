/*
 * Passes each message's arg1 to the guess game activity as the result and shows the result dialog
 * for it.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.os.Handler;
import android.os.Message;

class GuessGameHandler extends Handler {

	final GuessGameActivity activity;

	GuessGameHandler(GuessGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int result = msg.arg1;
		activity.showResultDialog(result);
	}
}
