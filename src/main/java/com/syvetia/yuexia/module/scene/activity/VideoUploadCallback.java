/*
 * First stage of a video post: when the first upload finishes, it keeps that task's userId value
 * and starts a second upload of the activity's videoPath under "BarVideo", and that upload's
 * VideoPublishCallback does the publishing. A failure dismisses loading and clears the publishing
 * flag.
 */
package com.syvetia.yuexia.module.scene.activity;

import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.component.upload.UploadTask;

/**
 * 提交视频回调
 */
class VideoUploadCallback implements UploadTask.UploadCallback {

final SceneCommunityPublishActivity activity;
    private final UploadTask uploader;

    VideoUploadCallback(SceneCommunityPublishActivity activity, UploadTask uploader) {
        this.activity = activity;
        this.uploader = uploader;
    }

    @Override
    public void onFinish(FileInfo fileInfo) {
        final String userId = uploader.userId;

        final UploadTask uploadTask = new UploadTask();
        uploadTask.uploadVideo("BarVideo", activity.videoPath, new VideoPublishCallback(this, userId, uploadTask));
    }

    @Override
    public void onProgress(long current, long total) {
    }

    @Override
    public void onFail() {
        activity.dismissLoading();
        activity.publishing = false;
    }
}
