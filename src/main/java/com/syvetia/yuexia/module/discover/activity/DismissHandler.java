/*
 * Handler that dismisses the bar search dialog on every message, whatever its what or arguments.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {

	final BarSearchDialog dialog;

	DismissHandler(BarSearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		dialog.dismiss();
	}
}
