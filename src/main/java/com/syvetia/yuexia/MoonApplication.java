/*
 * Application subclass that sets a static instance as early as attachBaseContext. In onCreate it
 * initialises the image loader, push SDK, network receiver, AppService, crash handler and default
 * font. Its other methods take a Context. refreshLocationIfStale starts a location fix for a
 * logged-in user when the last poll is at least two minutes old. checkVersionUpdate picks a dialog
 * and listener by versionInfo.updateType. handleForeground uses isOtherAppOnTop to tell the
 * connection manager whether the app is in front, and refreshes location when it is.
 */
package com.syvetia.yuexia;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.JPushInterface;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.VersionInfo;
import com.syvetia.yuexia.common.receiver.NetworkChangedReceive;
import com.syvetia.yuexia.common.service.AppService;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.component.calligraphy.FontUtils;
import com.syvetia.yuexia.logic.MainLogic;

import java.util.List;

public class MoonApplication extends Application {

    private static final String TAG = MoonApplication.class.getCanonicalName();

    private static MoonApplication instance = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Receivers of the manifest may be built before onCreate and reach the database through this.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The crash handler is installed only after these four services start, so a crash inside
        // any of them still goes to the previous default handler.
        ImageLoader.getInstance().init(instance);
        JPushInterface.init(this);
        NetworkChangedReceive.register();
        AppService.start();
        //注册异常捕获
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(getApplicationContext());
        //字体格式
        FontUtils.setDefaultFont("fonts/Lanting.ttf");//配置默认字体
    }

    /**
     * Returns null until the base context is attached.
     */
    public static MoonApplication getInstance() {
        return instance;
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
        Logger.e(TAG, "registerActivityLifecycleCallbacks");
    }

    /**
     * 刷新应用位置
     */
    public void refreshLocationIfStale(Context context) {
        MainLogic controller = MainLogic.getInstance();
        LoginUser loginUser = controller.accountManager().getLoginUser();
        // Null or logged-out users skip the refresh.
        if (null != loginUser && loginUser.isLogin) {
            long nowMillis = System.currentTimeMillis();
            // With lastPollMillis 10000 and now 130000 the gap is exactly 120000, two minutes, so
            // locating starts; at now 129999 it would not.
            if (nowMillis - controller.accountManager().lastPollMillis >= 120000L) {//位置即将过期
                Logger.i(TAG, "+++距离上一次定位超过2分钟,开始定位....");
                controller.getLocationTracker().locate(context, null);
            }
        }
    }

    /**
     * 检查应用更新
     */
    public void checkVersionUpdate(VersionInfo versionInfo, Context context, boolean isFront) {
        MainLogic controller = MainLogic.getInstance();
        // Type 2 opens a confirm dialog handled by OptionalUpdateListener, whose confirm may start
        // the download.
        if (versionInfo.updateType == 2) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.showConfirmDialog(
                    MoonApplication.this,
                    "版本检测",
                    "检测到最新版本 \n"
                            + versionInfo.updateMsg + "\n是否下载更新？",
                    new OptionalUpdateListener(this, controller, versionInfo, context));
            dialog.show();
        } else if (versionInfo.updateType == 3) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.showSignDialog(MoonApplication.this,
                    "版本检测",
                    "检测到最新版本 \n"
                            + versionInfo.updateMsg + "\n建议卸载当前版本并下载更新！",
                    new ForceUpdateListener(this, controller, versionInfo, context));
            dialog.setCancelable(false);
            dialog.show();
        } else if (versionInfo.updateType == 4) {
            if (isFront) {
                controller.accountManager().finished = true;
            } else {
                CommonDialog dialog = new CommonDialog(context);
                dialog.showConfirmDialog(MoonApplication.this,
                        "版本检测",
                        "检测到最新版本 \n"
                                + versionInfo.updateMsg + "\n是否下载更新？",
                        new ReminderUpdateListener(this, controller, versionInfo, context));
                dialog.show();
            }
        } else {
            // Any other type shows nothing and clears finished.
            controller.accountManager().finished = false;
        }
    }

    /**
     * 卸载
     *
     * @param context
     */
    public void uninstallApp(Context context) {
        // The package in this URI is a fixed literal, not getPackageName(); ACTION_DELETE asks the
        // system to uninstall it.
        Uri uri = Uri.parse("package:com.syvetia.yuexia");
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
    }

    /**
     * 是否处于待机页面
     */
    public boolean isOtherAppOnTop() {
        // Asks for at most one task, the one on top.
        ActivityManager am = (ActivityManager) getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty task list counts as this app being on top, so false is returned.
        if (tasks.size() > 0) {
            // 第一个任务
            ActivityManager.RunningTaskInfo topTaskInfo = tasks.get(0);
            String packageName = topTaskInfo.topActivity.getPackageName();
            Logger.i(TAG, "包名:" + packageName);
            // True when the top activity belongs to any package other than this app's hard-coded
            // name.
            return !"com.syvetia.yuexia".equals(packageName);
        }
        return false;
    }

    /**
     * 从后台切换到前台
     *
     * @param context
     */
    public void handleForeground(Context context) {
        MainLogic controller = MainLogic.getInstance();
        if (isOtherAppOnTop()) {//待机页面
            controller.getConnectionManager().onBackground();
        } else {
            controller.getConnectionManager().onForeground();
            MoonApplication.getInstance().refreshLocationIfStale(context);//刷新定位
        }
    }
}
