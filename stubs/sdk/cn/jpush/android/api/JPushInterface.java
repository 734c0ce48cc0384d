// Stand-in for cn.jpush.android.api.JPushInterface of the JPush (极光推送) Android SDK, which no
// served package provides with these members. Plain: there is no push server, so no push arrives;
// the broadcast actions and extras keep the SDK's names so the app's receiver and the manifest
// match it, setAlias answers success, and a notification id is cleared through the
// NotificationManager.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPush";

    /** The SDK registers with its push server here; the stand-in has none to register with. */
    public static void init(Context context) {
        Log.d(TAG, "init: push stand-in, no push server");
    }

    /** The SDK restarts its push service here; the stand-in has none. */
    public static void resumePush(Context context) {
        Log.d(TAG, "resumePush: push stand-in, no push service");
    }

    /** The SDK counts app sessions for its statistics; the stand-in keeps none. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Answers the callback with code 0 (success) on the main looper. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }

    /** Sets how the SDK shows a push; the stand-in shows none, so nothing is kept. */
    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
    }

    /** No push notification is ever shown by this stand-in, so there is none to clear. */
    public static void clearAllNotifications(Context context) {
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /** The SDK reports the open to its statistics server; the stand-in logs it. */
    public static void reportNotificationOpened(Context context, String msgId) {
        Log.d(TAG, "notification opened: " + msgId);
    }
}
