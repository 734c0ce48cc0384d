/*
 * Confirm and cancel callbacks for the optional-update dialog that checkVersionUpdate shows for
 * update type 2. Confirming clears the account manager's finished flag. When
 * StringUtils.isNullOrEmpty returns false for the update URL, it also starts VersionUpdateService
 * with it. Cancelling does nothing, leaving finished as it was.
 */
package com.syvetia.yuexia;

import android.content.Context;

import com.syvetia.yuexia.common.bean.VersionInfo;
import com.syvetia.yuexia.common.service.VersionUpdateService;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.logic.MainLogic;

class OptionalUpdateListener implements CommonDialog.ConfirmListener {
    final MoonApplication application;
    private final MainLogic controller;
    private final VersionInfo versionInfo;
    private final Context context;

    OptionalUpdateListener(MoonApplication application, MainLogic controller, VersionInfo versionInfo, Context context) {
        super();
        this.application = application;
        this.controller = controller;
        this.versionInfo = versionInfo;
        this.context = context;
    }

    @Override
    public void onConfirm() {
        // Cleared even when no download follows.
        controller.accountManager().finished = false;
        if (!StringUtils.isNullOrEmpty(versionInfo.updateUrl)) {
            VersionUpdateService.start(context, versionInfo.updateUrl);
        }
    }

    @Override
    public void onCancel() {
    }
}
