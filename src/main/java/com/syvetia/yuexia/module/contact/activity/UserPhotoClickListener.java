/*
 * Click handler for a photo on the profile shown by UserInfoActivity. It opens the profile user's
 * album at the position fixed at construction, or it shows a photo tip dialog instead.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.component.ImagePagerActivity;

import java.util.List;

class UserPhotoClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    private final int position;

    UserPhotoClickListener(UserInfoActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The value is 7002 when the login user views their own profile and 7001 for anyone
        // else's; it is passed on as the album's first int argument.
        int from = activity.getLoginUser().id == activity.mUser.id ? 7002 : 7001;
        List<Photo> photos = activity.getLoginUser().photoList;
        // the album only opens when the logged-in user has at least two photos
        if (photos != null && photos.size() >= 2) {
            ImagePagerActivity.startAlbumInBar(activity, from, activity.mUser.photoList,
                    position, activity.mUser, false);
        } else {
            activity.showPhotoTipDialog();
        }
    }
}
