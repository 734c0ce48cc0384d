/*
 * Keeps a background service running for the app. On creation it connects through MainLogic's
 * connection manager if the stored login user is logged in, then registers a receiver for screen
 * on and off broadcasts. The static start and stop helpers set a shared stopped flag before
 * starting or stopping the service. onDestroy reads that flag to decide whether to start the
 * service again, so the service stays down only after a stop() call.
 */
package com.syvetia.yuexia.common.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.common.receiver.AppReceiver;
import com.syvetia.yuexia.logic.MainLogic;

public class AppService extends Service {
    public static final String ACTION_START = "start";
    public static final String ACTION_STOP = "stop";
    private static final String TAG = AppService.class.getCanonicalName();
    /**
     * Static so it outlives any one service instance; stop() sets it before stopService so the
     * following onDestroy skips the restart, and start() clears it.
     */
    private static boolean stopped = false;
    private AppReceiver receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MainLogic logic = MainLogic.getInstance();
        if (logic.accountManager().getLoginUser().isLogin) {
            logic.getConnectionManager().connect();
        }
        registerScreenReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent's action is not examined; START_STICKY asks the system to recreate the
        // service if its process is killed while started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        // restart the service unless it was stopped on purpose
        if (!stopped) {
            Intent intent = new Intent();
            intent.setClass(MoonApplication.getInstance(), AppService.class);
            intent.setAction(ACTION_START);
            startService(intent);
        }
    }

    public static void stop() {
        stopped = true;
        Intent intent = new Intent();
        intent.setClass(MoonApplication.getInstance(), AppService.class);
        intent.setAction(ACTION_STOP);
        MoonApplication.getInstance().stopService(intent);
    }

    public static void start() {
        stopped = false;
        Intent intent = new Intent();
        intent.setClass(MoonApplication.getInstance(), AppService.class);
        intent.setAction(ACTION_START);
        MoonApplication.getInstance().startService(intent);
    }

    public void unregisterScreenReceiver() {
        if (null != receiver) {
            // Unregistered through the application context because registerScreenReceiver
            // registered it there; clearing the field makes the next registration create a new
            // receiver.
            MoonApplication.getInstance().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void registerScreenReceiver() {
        if (null == receiver) {
            receiver = new AppReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        MoonApplication.getInstance().registerReceiver(receiver, filter);
    }

}
