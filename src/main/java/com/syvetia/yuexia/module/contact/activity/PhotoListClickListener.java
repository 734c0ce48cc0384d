/*
 * Opens PhotosMoreActivity with the displayed user's photos. If the logged-in user's own photo
 * list is null or has fewer than two entries, the activity's photo tip dialog is shown instead.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.Photo;

import java.util.List;

class PhotoListClickListener implements View.OnClickListener
{

    final UserInfoActivity activity;

    PhotoListClickListener(UserInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        List<Photo> photoList = activity.getLoginUser().photoList;
        if (photoList == null || photoList.size() < 2) {
            activity.showPhotoTipDialog();
            return;
        }

        PhotosMoreActivity.start(activity, activity.mUser, activity.mUser.photoList);
    }
}
