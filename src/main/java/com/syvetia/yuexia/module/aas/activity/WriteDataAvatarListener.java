/*
 * Handles a bitmap picked in WriteDataActivity's gallery dialog: it shows loading, starts the
 * avatar upload with AvatarUploadCallback, and displays the image from the returned path right
 * away. The dialog is dismissed whether or not a bitmap came back.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.graphics.Bitmap;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.view.GalleryDialog;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.component.upload.UploadTask;

class WriteDataAvatarListener implements GalleryDialog.OnBitmapResultListener {
    final WriteDataActivity activity;

    WriteDataAvatarListener(WriteDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            UploadTask uploadTask = new UploadTask();
            activity.showLoading();
            activity.avatarPath = uploadTask.uploadBitmap(activity.userId, "HeaderFace", ".head", bitmap, new AvatarUploadCallback(this));

            HeadImageInfo headImageInfo = new HeadImageInfo(null, activity.avatarPath);
            headImageInfo.isAllUpdate = true;
            ImageLoader.getInstance().displayImage(activity.avatarView, headImageInfo);
        }
        activity.avatarDialog.dismiss();
    }
}
