/*
 * Second stage of sending a recorded video, run after the cover image has uploaded. When the video
 * upload finishes, it publishes the video to the bar that is current at that moment, passing the
 * cover value from the first stage. The publish result goes to VideoPublishListener. If no bar is
 * current, or the upload fails, it dismisses the loading indicator that ScenePage showed.
 */
package com.syvetia.yuexia.module.scene;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.component.upload.UploadTask;

class BarVideoCallback implements UploadTask.UploadCallback {
    /**
     * The ScenePage is reached through this as outer.owner.
     */
    final VideoUploadCallback outer;
    private final UploadTask uploader;
    private final String coverUrl;

    BarVideoCallback(VideoUploadCallback outer, UploadTask task, String coverUrl) {
        this.outer = outer;
        uploader = task;
        this.coverUrl = coverUrl;
    }

    @Override
    public void onFinish(FileInfo info) {
        // The value read from the finished task's userId field is what gets passed to publishVideo
        // as the video URL.
        String videoUrl = uploader.userId;
        Bar bar = outer.owner.logic.getBarManager().getCurrentBar();
        if (bar != null) {
            outer.owner.logic.getServices().
                    getVideoService().publishVideo(bar.id, coverUrl, videoUrl,
                    new VideoPublishListener(this));
        } else {
            outer.owner.activity.dismissLoading();
        }
    }

    @Override
    public void onProgress(long uploaded, long total) {

    }

    @Override
    public void onFail() {
        outer.owner.activity.dismissLoading();
    }
}
