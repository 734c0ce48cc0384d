/*
 * First stage of sending a recorded video, run when the cover image upload ends. On success it
 * starts a new upload of the video file. The value read from the finished cover task is passed on
 * as the cover, and BarVideoCallback takes over from there. A failed cover upload only dismisses
 * the loading indicator, and the video is not uploaded.
 */
package com.syvetia.yuexia.module.scene;

import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.component.upload.UploadTask;

class VideoUploadCallback implements UploadTask.UploadCallback {
    final ScenePage owner;
    private final UploadTask uploader;
    private final String videoPath;

    VideoUploadCallback(ScenePage owner, UploadTask task, String videoPath) {
        this.owner = owner;
        uploader = task;
        this.videoPath = videoPath;
    }

    @Override
    public void onFinish(FileInfo info) {
        // The cover value comes from the finished task's userId field, not from the FileInfo
        // argument.
        String videoImg = uploader.userId;
        UploadTask upload = new UploadTask();
        upload.uploadVideo("BarVideo", videoPath,
                new BarVideoCallback(this, upload, videoImg));
    }

    @Override
    public void onProgress(long uploaded, long total) {

    }

    @Override
    public void onFail() {
        owner.activity.dismissLoading();
    }
}
