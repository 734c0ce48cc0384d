/*
 * Receives the result of an avatar upload started by WriteDataAvatarListener: success marks the
 * owning WriteDataActivity's avatar as uploaded, failure shows a retry toast, and both paths
 * dismiss the loading indicator; progress is ignored.
 */
package com.syvetia.yuexia.module.aas.activity;

import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.component.upload.UploadTask;

class AvatarUploadCallback implements UploadTask.UploadCallback {
    final WriteDataAvatarListener listener;

    AvatarUploadCallback(WriteDataAvatarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(long percent, long total) {

    }

    @Override
    public void onFinish(FileInfo fileInfo) {
        listener.activity.avatarUploaded = true;
        listener.activity.dismissLoading();
    }

    @Override
    public void onFail() {
        listener.activity.showToast("用户头像上传失败，请重试");
        listener.activity.dismissLoading();
    }
}
