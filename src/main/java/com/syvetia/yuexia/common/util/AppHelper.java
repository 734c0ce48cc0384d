package com.syvetia.yuexia.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.syvetia.yuexia.LaunchActivity;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.PreferenceStore;

/**
 * The app's own new-message notification. It follows the message reminder settings of
 * MessageRemindActivity: MsgSetNotify (show it at all), MsgSetSound (play the notification sound)
 * and MsgSetTip (vibrate), each true until changed.
 */
public class AppHelper {

    private static final int NOTIFY_ID = 1001;

    private static final String CHANNEL_ID = "message";

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Removes the new-message notification.
     */
    public static void clearNotifications() {
        notificationManager(MoonApplication.getInstance()).cancel(NOTIFY_ID);
    }

    /**
     * Tells the user of a stored message that arrived outside its open chat. The notification
     * names the sender, shows a text message's content, and opens the app on the message list.
     */
    public static void storeMessage(Message message) {
        Context context = MoonApplication.getInstance();
        PreferenceStore settings = MainLogic.getInstance().getSettingsManager();
        if (!settings.getBoolean("MsgSetNotify", true)) {
            return;
        }
        String title = message.sendUser != null ? message.sendUser.getShowName() : context.getString(R.string.app_name);
        String text = message.type == 1 && !StringUtils.isNullOrEmpty(message.content) ? message.content : "发来一条新消息";

        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("toMix", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = notificationManager(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Sound and vibration follow the settings below, so the channel itself stays silent.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(title + ": " + text)
                .setWhen(message.utcTime)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(NOTIFY_ID, builder.build());

        if (settings.getBoolean("MsgSetSound", true)) {
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (settings.getBoolean("MsgSetTip", true)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(300);
            }
        }
    }
}
