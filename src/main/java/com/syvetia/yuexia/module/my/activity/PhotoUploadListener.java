/*
 * Reports how an album photo upload ended. Both outcomes hide the loading indicator and show a
 * toast. On success it also posts message 0, carrying any task returned by the upload, to the
 * activity's handler, which reloads the album on the handler's thread.
 */
package com.syvetia.yuexia.module.my.activity;

import android.os.Message;

import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.component.upload.UploadTask;

class PhotoUploadListener implements UploadTask.UploadCallback {
	final MyPhotoAlbumActivity activity;

    PhotoUploadListener(MyPhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long done, long total) {
	}

    @Override
    public void onFinish(FileInfo fileInfo) {
        activity.dismissLoading();
        Message message = new Message();
        message.what = 0;
        // obj stays null when no task came back, and PhotoAlbumHandler then skips its task dialog.
        if (fileInfo.task != null) {
            message.obj = fileInfo.task;
        }
        activity.showToast("照片上传成功");
        // 重新加载数据
        activity.handler.sendMessage(message);
    }

    @Override
    public void onFail() {
        activity.dismissLoading();
        activity.showToast("上传失败，请检查当前网络状态");
	}
}
