/*
 * Downloads an APK from the URL given in the start intent and hands it to the package installer.
 * onStartCommand stores the URL, and startDownload fetches the NotificationManager before starting
 * a DownloadThread. That thread runs downloadApk, which streams the response into a file under
 * AppCache.appDir and posts messages to a VersionUpdateHandler. The handler writes the
 * package-private progress, lastProgress and apkPath fields, updates the notification through
 * updateProgress, and stops the service when the download ends.
 */
package com.syvetia.yuexia.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionUpdateService extends Service {
    public static final String ACTION_UPDATE = "com.syvetia.yuexia.service.versionupdate";
    public static final String EXTRA_APK_URL = "apk_url";
    final String TAG = VersionUpdateService.class.getSimpleName();
    /**
     * A fixed name, so each download overwrites the file the previous one left.
     */
    private final String apkFileName = "yuexia.apk";
    /**
     * These codes must stay equal to the literal cases 0x01, 0x02 and 0x03 that
     * VersionUpdateHandler switches on.
     */
    private final int MSG_PROGRESS = 0x01;
    private final int MSG_FINISHED = 0x02;
    private final int MSG_FAILED = 0x03;
    private Handler handler;
    private String apkUrl;
    int progress;
    String apkPath;
    int lastProgress = 0;
    NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews contentView;


    public VersionUpdateService() {
        // Handler() binds to the looper of the constructing thread, which for a Service is the
        // main thread, so notification updates and the toast run there.
        handler = new VersionUpdateHandler(this);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, VersionUpdateService.class);
        intent.setAction(ACTION_UPDATE);
        intent.putExtra(EXTRA_APK_URL, url);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Any exception here, including one from a null intent, stops the service instead of
            // starting a download.
            apkUrl = intent.getStringExtra(EXTRA_APK_URL);
            startDownload();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startDownload() {
        // Assigned before the thread starts, so it is set by the time the handler processes the
        // first progress or finish message.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        new DownloadThread(this).start();
    }

    final void updateProgress(int progress) {
        String tickerText = "正在下载";
        String contentText = "当前进度：" + progress + "% ";

        // The notification and its RemoteViews are built once per service instance; later calls
        // only change the progress bar and text and repost under id 0, replacing the earlier
        // notification.
        if (notification == null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(this,
                    0, intent, 0);
            notification = new Notification();
            notification.icon = R.drawable.ic_launcher; // 设置通知的图标
            notification.tickerText = tickerText;
            notification.when = System.currentTimeMillis();

            // Ongoing and no-clear flags keep the user from dismissing the progress notification;
            // VersionUpdateHandler cancels it when the download finishes.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            contentView = new RemoteViews(getPackageName(), R.layout.version_update_layout);
            contentView.setTextViewText(R.id.n_title, "升级提示");
            notification.contentIntent = contentIntent;
        }
        contentView.setProgressBar(R.id.n_progress, 100, progress, false);
        contentView.setTextViewText(R.id.n_text, contentText);

        notification.contentView = contentView;

        notificationManager.notify(0, notification);
    }

    /**
     * Runs on DownloadThread and reports only through handler messages: a non-200 response, a
     * missing SD card or any exception posts MSG_FAILED, and reading to end of stream posts
     * MSG_FINISHED after the file is flushed.
     */
    final void downloadApk() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                is = conn.getInputStream();
                Logger.e(TAG, "Content-Length:" + conn.getHeaderField("Content-Length"));
                int length = conn.getContentLength();
                if (null != is) {
                    if (!FileUtils.hasSDCard()) {
                        handler.sendEmptyMessage(MSG_FAILED);
                        return;
                    }

                    File file = FileUtils.createFile(AppCache.appDir + "/", apkFileName);
                    apkPath = file.getAbsolutePath();
                    fos = new FileOutputStream(file, false);

                    byte buffer[] = new byte[1024];
                    int read;
                    float total = 0;
                    while ((read = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, read);
                        total = total + read;
                        // Percent of Content-Length received so far: with length 2048 and
                        // 1024-byte reads, total goes 1024 then 2048, sending 50 then 100; as a
                        // float, total * 100 cannot overflow the way an int product would above
                        // about 21 MB.
                        sendProgressMessage(MSG_PROGRESS, (int) (total * 100 / length));
                    }
                    fos.flush();
                    // arg1 is 0 here and unused; the handler reads it only for MSG_PROGRESS.
                    sendProgressMessage(MSG_FINISHED, 0);
                }
                conn.disconnect();
            } else {
                handler.sendEmptyMessage(MSG_FAILED);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_FAILED);
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendProgressMessage(int what, int progress) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = progress;
        handler.sendMessage(msg);
    }
}
