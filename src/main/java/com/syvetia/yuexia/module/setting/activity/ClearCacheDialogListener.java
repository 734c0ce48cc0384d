/*
 * Handles the video-cache confirmation dialog: confirming wipes cached video files, tells the user
 * and closes the owning activity; cancelling does nothing.
 */
package com.syvetia.yuexia.module.setting.activity;

import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;

class ClearCacheDialogListener implements CommonDialog.ConfirmListener {

    final ClearCacheHistoryActivity activity;

    ClearCacheDialogListener(ClearCacheHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        FileUtils.deleteFile(AppCache.videoDir);
        // A second location, the hidden .video folder inside the image directory, is removed as
        // well, so both places holding cached video are cleared.
        FileUtils.deleteFile(AppCache.imageDir + File.separator + ".video");
        activity.showToast("已全部清除");
        activity.finish();
    }

    @Override
    public void onCancel() {

    }
}
