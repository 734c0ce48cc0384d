/*
 * Opens the image pager over every photo in the publish list, starting at the tapped one. The
 * adapter's items must be an ArrayList and its context an Activity, because both are cast.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.component.ImagePagerActivity;

import java.util.ArrayList;

class PublishPhotoClickListener implements View.OnClickListener {

    final PublishPhotoAdapter adapter;
    private final int position;

    PublishPhotoClickListener(PublishPhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 进入图片浏览界面
        ImagePagerActivity.start((Activity) adapter.mContext, (ArrayList) adapter.items, position,
                ".dynamic");
    }

}
