/*
 * When the result dialog is cancelled, for example with back or an outside tap, the guess game
 * activity starts a new round.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.DialogInterface;

class GuessGameCancelListener implements DialogInterface.OnCancelListener {

	final GuessGameActivity activity;

	GuessGameCancelListener(GuessGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.resetRound();
	}
}
