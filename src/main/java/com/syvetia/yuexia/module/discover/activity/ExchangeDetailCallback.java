/*
 * Handler callback for the store exchange detail screen. It re-enables the exchange button when it
 * receives the message chosen below.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.os.Handler;
import android.os.Message;

class ExchangeDetailCallback implements Handler.Callback {

	final StoreExchangeDetailActivity activity;

	ExchangeDetailCallback(StoreExchangeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// Only this what value re-enables the button; all other messages are ignored.
			case 0x1770:
				activity.exchangeButton.setEnabled(true);
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
