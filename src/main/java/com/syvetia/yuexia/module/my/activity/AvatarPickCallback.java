/*
 * Handles the bitmap produced by the avatar picker. It starts an upload of the bitmap and shows
 * the new image at once from the local copy. It closes the picker dialog whether or not a bitmap
 * arrived. The upload result goes to an AvatarUploadListener, which reaches the personal-info
 * activity back through this object.
 */
package com.syvetia.yuexia.module.my.activity;

import android.graphics.Bitmap;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.view.GalleryDialog;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.component.upload.UploadTask;

class AvatarPickCallback implements GalleryDialog.OnBitmapResultListener {
    final MyPersonalInfoActivity activity;

    AvatarPickCallback(MyPersonalInfoActivity myPersonalInfoActivity) {
        this.activity = myPersonalInfoActivity;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // A null bitmap skips the upload and preview and only closes the dialog below.
        if (bitmap != null) {
            Logger.e(activity.TAG, "bitmap:" + bitmap.getByteCount());
            // 显示进度条
            activity.showLoading();

            UploadTask task = new UploadTask();
            // uploadBitmap returns a local path, which is shown straight away as a preview while
            // the upload is still running.
            String localPath = task.uploadBitmap(activity.loginUser.id, "HeaderFace", ".head",
                    bitmap, new AvatarUploadListener(this));
            HeadImageInfo image = new HeadImageInfo(null, localPath);
            image.isAllUpdate = true;
            ImageLoader.getInstance().displayImage(activity.headImage, image);
        }

        //取消对话框
        activity.avatarDialog.dismiss();
    }
}
