/*
 * Handles JPush broadcasts by logging each one and branching on its action. A registration ID, a
 * custom message or a rich-push callback is only logged. When a notification arrives, the receiver
 * removes the previous notification by its saved ID, records the new ID in MainLogic.unreadCount,
 * and reconnects if the connection is down. When a notification is opened, it reports the open to
 * JPush and starts LaunchActivity with the push extras attached. Actions not listed fall through
 * to a final log line.
 */
package com.syvetia.yuexia.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.syvetia.yuexia.LaunchActivity;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.AppHelper;
import com.syvetia.yuexia.logic.MainLogic;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		MainLogic appLogic = MainLogic.getInstance();
		Bundle bundle = intent.getExtras();
		// formatExtras walks every key of the bundle, so this line expects the intent to carry
		// extras.
		Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
			// Despite its name, unreadCount is used here as the ID of the last notification shown,
			// not as a count.
			Logger.e(TAG, "notifactionId:" + appLogic.unreadCount);
			// Zero means no earlier notification ID has been stored, so there is nothing to clear.
			if(appLogic.unreadCount != 0){
				JPushInterface.clearNotificationById(context, appLogic.unreadCount);//清除之前接收到的通知
			}
			AppHelper.clearNotifications();
			// Stores the new ID so that the next notification can remove this one, leaving at most
			// one notification from this path on screen.
			appLogic.unreadCount = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// 未连接时重新连接
			if(!appLogic.getConnectionManager().isConnected()){
				appLogic.getConnectionManager().connect();
			}
			Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + appLogic.unreadCount);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
			// Tells JPush the message was opened, keyed by its message ID.
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
			Intent i = new Intent(context, LaunchActivity.class);
			// The launch intent gets every push extra, plus a toMix flag and a marker extra whose
			// key and value are both the opened-notification action name.
			i.putExtras(bundle);
			i.putExtra("toMix", true);
			i.putExtra(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.ACTION_NOTIFICATION_OPENED);
			// NEW_TASK is required to start an activity from a receiver context. CLEAR_TOP and
			// SINGLE_TOP reuse an existing LaunchActivity, and NO_HISTORY keeps it off the back
			// stack once it is left.
			i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Builds one line per key. The notification ID is read as an int and the connection-change
	 * flag as a boolean, because reading them as strings would not return their values. Every
	 * other key is read as a string.
	 */
	private static String formatExtras(Bundle bundle){
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
