/*
 * Completes an avatar upload started by AvatarPickCallback. On success it stores the uploaded
 * file's full path as the login user's head URL and saves that user in three places. On failure it
 * shows a message and redisplays the previous head image. The field is named activity but holds
 * the pick callback, so the screen is reached as activity.activity.
 */
package com.syvetia.yuexia.module.my.activity;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.component.upload.UploadTask;

class AvatarUploadListener implements UploadTask.UploadCallback {
    final AvatarPickCallback activity;

    AvatarUploadListener(AvatarPickCallback callback) {
        activity = callback;
    }

    @Override
    public void onProgress(long done, long total) {
    }

    @Override
    public void onFinish(FileInfo fileInfo) {
        activity.activity.loginUser.headUrl = fileInfo.fullPath;

        // The updated user is written to the user table, the login-user store and the account
        // manager, so all three keep the new head URL.
        activity.activity.appManager.getStorage().getStore().getUserDao().updateUser(activity.activity.loginUser);
        activity.activity.appManager.getStorage().getStore().getLoginUserDao().save(activity.activity.loginUser);
        activity.activity.appManager.accountManager().saveLoginUser(activity.activity.loginUser);

        // 关闭进度条
        activity.activity.dismissLoading();
    }

    @Override
    public void onFail() {
        activity.activity.showToast(activity.activity.getString(R.string.avatars_upload_failed_please_try_again));
        // 上传头像失败后，关闭进度，显示原图
        activity.activity.dismissLoading();
        // headUrl is left unchanged on failure, so this loads the old remote image over the local
        // preview that AvatarPickCallback showed.
        HeadImageInfo image = new HeadImageInfo(activity.activity.loginUser.headUrl, null);
        ImageLoader.getInstance().displayImage(activity.activity.headImage, image);
    }
}
