// Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder of the JPush Android SDK (see
// JPushInterface): the settings of the notification the SDK shows for a push.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    /** Small icon of the push notification. */
    public int statusBarDrawable;

    public BasicPushNotificationBuilder(Context context) {
        this.statusBarDrawable = context.getApplicationInfo().icon;
    }
}
