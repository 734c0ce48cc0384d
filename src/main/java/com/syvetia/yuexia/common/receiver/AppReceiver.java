/*
 * Reacts when the account has been signed in on another device. If the session is logged in, it
 * marks the session as logged out, clears the user's relations, and closes the connection. It then
 * shows a dialog that cannot be dismissed, and that dialog's button, handled by
 * SignInElsewhereListener, exits the app logic and opens the login screen. Any broadcast received
 * while logged out is dropped before it is logged.
 */
package com.syvetia.yuexia.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.component.calligraphy.CalligraphyContext;
import com.syvetia.yuexia.logic.MainLogic;

/**
 * 用户其他设备登录广播
 */
public class AppReceiver extends BroadcastReceiver {

	public static final String SIGN_IN_ELSEWHERE_ACTION = "ACTION_SIGN_IN_ELSEWHERE";		// 被顶

	private static final String TAG = AppReceiver.class.getCanonicalName();

	/**
	 * Package-visible so that SignInElsewhereListener can call exit on the same instance.
	 */
	MainLogic appLogic = MainLogic.getInstance();

	@Override
	public void onReceive(Context context, Intent intent) {
		LoginUser account = appLogic.accountManager().getSessionStore();
		// Returning here also skips the log line at the end, so broadcasts that arrive while
		// logged out leave no trace.
		if (!account.isLogin) {
			return;
		}
		String action = intent.getAction();
		if (SIGN_IN_ELSEWHERE_ACTION.equals(action)) {
			// The session is torn down before the dialog appears, so it is logged out even if the
			// user never presses the button.
			account.isLogin = false;
			appLogic.getRelationManager().getUserService().clearRelation(account.id);
			appLogic.getConnectionManager().exit();
			// The dialog is built on a wrapped receiver context, not on an activity.
			CalligraphyContext calligraphyContext = new CalligraphyContext(context);

			CommonDialog dialog = new CommonDialog(calligraphyContext);
			dialog.setCancelable(false);
			// A system-alert window type lets the dialog show from a broadcast receiver without an
			// activity window. On Android this needs the overlay permission.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			String title = intent.getStringExtra("title");
			String msg = intent.getStringExtra("msg");
			// The title and message come from the broadcast extras and may be null if the sender
			// omitted them.
			dialog.showSignDialog(calligraphyContext, title,
					msg, new SignInElsewhereListener(this, context));
			dialog.show();
		}
		Logger.e(TAG, "onReceive:action:" + action);
	}


}
