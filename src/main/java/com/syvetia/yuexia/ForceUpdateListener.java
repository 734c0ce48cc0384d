/*
 * Handles the single button of the non-cancelable dialog that MoonApplication.checkVersionUpdate
 * shows for update type 3. A click clears the account manager's finished flag. If
 * TextUtils.isEmpty reports the update URL as non-empty, it also starts VersionUpdateService with
 * that URL and calls the controller's exit.
 */
package com.syvetia.yuexia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.syvetia.yuexia.common.bean.VersionInfo;
import com.syvetia.yuexia.common.service.VersionUpdateService;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.logic.MainLogic;

class ForceUpdateListener implements CommonDialog.SingleClickListener {
    final MoonApplication application;
    private final MainLogic controller;
    private final VersionInfo versionInfo;
    private final Context context;

    ForceUpdateListener(MoonApplication application, MainLogic controller, VersionInfo versionInfo, Context context) {
        super();
        this.application = application;
        this.controller = controller;
        this.versionInfo = versionInfo;
        this.context = context;
    }

    @Override
    public void onClick() {
        // Cleared first, so the flag resets even when no URL is present and nothing else happens.
        controller.accountManager().finished = false;
        if (!TextUtils.isEmpty(versionInfo.updateUrl)) {
            VersionUpdateService.start(context, versionInfo.updateUrl);
            // exit runs only after the download service has been started.
            controller.exit();
            //上一个版本
            String previous = "3.0.0";
            try {
                int diffcmd = previous.compareTo(context.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
