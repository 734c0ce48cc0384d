/*
 * Dismisses its SearchContactDialog whenever it handles any message, whatever the message holds.
 */
package com.syvetia.yuexia.module.mix.search;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final SearchContactDialog dialog;

	DismissHandler(SearchContactDialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		dialog.dismiss();
	}
}
