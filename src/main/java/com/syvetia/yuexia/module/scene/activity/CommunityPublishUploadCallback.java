/*
 * Receives the result of an upload started by the community publish screen and, on success,
 * publishes the dynamic for the current bar with the uploader's userId value and the activity's
 * publishText, passing the activity as the service listener. When there is no current bar or the
 * upload fails, it hides the progress bar, dismisses loading and clears the publishing flag; a
 * failure also shows a toast.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.component.upload.UploadTask;

/**
 * 提交信息回调
 */
class CommunityPublishUploadCallback implements UploadTask.UploadCallback {

private final UploadTask uploader;
    final SceneCommunityPublishActivity activity;

    CommunityPublishUploadCallback(SceneCommunityPublishActivity activity, UploadTask uploader) {
        this.activity = activity;
        this.uploader = uploader;
    }

    @Override
    public void onFinish(FileInfo fileInfo) {
        activity.placeholderText = uploader.userId;

        Bar bar = activity.appManager.accountManager().getCurrentBar();
        if (bar != null) {
            activity.appManager.getServiceManager().getBarService()
                    .publishDynamic(bar.id, activity.placeholderText, null,
                            activity.publishText, activity);
        } else {
            activity.progressBar.setVisibility(View.GONE);
            activity.dismissLoading();
            activity.publishing = false;
        }
    }

    @Override
    public void onProgress(long total, long current) {
    }

    @Override
    public void onFail() {
        activity.progressBar.setVisibility(View.GONE);
        activity.dismissLoading();
        activity.publishing = false;
        activity.showToast("发表动态失败");
    }
}
