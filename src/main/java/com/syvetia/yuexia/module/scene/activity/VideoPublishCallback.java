/*
 * Second stage of a video post: after the video upload finishes, it publishes a dynamic for the
 * current bar with the id captured from the earlier upload, this upload's userId value and the
 * activity's publishText, and the activity acts as the service listener. If there is no current
 * bar, or the upload fails, loading is dismissed and the publishing flag is cleared.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.text.TextUtils;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.component.upload.UploadTask;

class VideoPublishCallback implements UploadTask.UploadCallback {

final VideoUploadCallback parent;
    private final UploadTask uploader;
    private final String uploadedId;

    VideoPublishCallback(VideoUploadCallback parent, String uploadedId, UploadTask uploader) {
        this.parent = parent;
        this.uploadedId = uploadedId;
        this.uploader = uploader;
    }

    @Override
    public void onFinish(FileInfo fileInfo) {
        String content = parent.activity.contentInput.getText().toString();
        // Content that is blank after trimming is not passed to trimContent.
        if (content != null && !TextUtils.isEmpty(content.trim())) {
            parent.activity.trimContent(content);
        }
        Bar bar = parent.activity.appManager.accountManager().getCurrentBar();
        if (bar != null) {
            parent.activity.appManager.getServiceManager().getBarService()
                    .publishDynamic(bar.id, uploadedId, uploader.userId,
                            parent.activity.publishText, parent.activity);
        } else {
            parent.activity.dismissLoading();
            parent.activity.publishing = false;
        }
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onFail() {
        parent.activity.dismissLoading();
        parent.activity.publishing = false;
    }
}
