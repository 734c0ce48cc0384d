/*
 * Handles the button on the signed-in-elsewhere dialog. It shuts down the app logic through the
 * receiver that showed the dialog, then opens the login screen.
 */
package com.syvetia.yuexia.common.receiver;

import android.content.Context;
import android.content.Intent;

import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;

class SignInElsewhereListener implements CommonDialog.SingleClickListener {
	private final Context context;
	final AppReceiver receiver;

	SignInElsewhereListener(AppReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void onClick() {
		receiver.appLogic.exit();
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK is needed because the context comes from a broadcast receiver, not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
