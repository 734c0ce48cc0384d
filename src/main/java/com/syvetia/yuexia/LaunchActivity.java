/*
 * Splash screen that decides where the app goes next. Normally initListeners posts a
 * LaunchDelayRunnable on MainLogic's main handler to call navigateNext after 1500 ms, and
 * onDestroy removes it. When the launch intent carries the push library's notification-opened
 * extra, it navigates at once. navigateNext sends the user to the guide page after reporting the
 * device id when the stored versionName differs from the installed one. A logged-in user goes to
 * MainActivity after connecting, and anyone else goes to LoginActivity; each path finishes this
 * activity.
 */
package com.syvetia.yuexia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.aas.activity.GuidePageActivity;
import com.syvetia.yuexia.module.aas.activity.LoginActivity;

/**
 * 欢迎界面
 */
public class LaunchActivity extends BaseActivity {

    private RelativeLayout rootLayout;

    private Runnable launchDelayRunnable;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_launch_layout);
    }

    @Override
    public void initData() {
        rootLayout = (RelativeLayout) findViewById(R.id.main);
    }

    @Override
    public void initListeners() {
        if (getIntent() != null && getIntent().hasExtra(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
            navigateNext();
        } else {
            // Posts the deferred route after 1500 ms; the runnable holds this activity until it
            // runs or this activity is destroyed.
            launchDelayRunnable = new LaunchDelayRunnable(this);
            MainLogic.mMainHandler.postDelayed(launchDelayRunnable, 1500);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // Removing the callback keeps navigateNext from starting activities after this one is
        // gone.
        if (launchDelayRunnable != null) {
            MainLogic.mMainHandler.removeCallbacks(launchDelayRunnable);
            launchDelayRunnable = null;
        }
        super.onDestroy();
    }


    /**
     * Package-private so LaunchDelayRunnable, in the same package, can call it.
     */
    final void navigateNext() {
        // isVersionChanged also stores the installed versionName, so a second call returns false.
        if (isVersionChanged()) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            mainLogic.getServiceManager().getDeviceApi().reportDeviceId(deviceId, null);
            startActivity(new Intent(LaunchActivity.this, GuidePageActivity.class));
            finish();
        } else {
            if (mainLogic.accountManager().getLoginUser().isLogin) {
                // 已登录用户
                mainLogic.getConnectionManager().connect();
                mainLogic.onLoginLaunch();
                Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                // The toMix flag is forwarded only when the launching intent has it.
                if (getIntent() != null && getIntent().hasExtra("toMix")) {
                    intent.putExtra("toMix", getIntent().getBooleanExtra("toMix", false));
                }
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                finish();
            }
        }
    }

    /**
     * Reads the previously stored versionName from the app's private preferences, writes the
     * installed one back with commit() so the write completes before returning, and reports
     * whether they differ. If the package lookup throws, nothing is written and false is returned.
     */
    private boolean isVersionChanged() {
        boolean changed = false;
        try {
            SharedPreferences sharedPreferences = this.getSharedPreferences("yuexia", Context.MODE_PRIVATE);
            String oldVersionName = sharedPreferences.getString("versionName", "");

            String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("versionName", versionName);
            edit.commit();

            changed = !oldVersionName.equals(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return changed;
    }
}
