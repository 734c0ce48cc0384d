/*
 * On tap, starts ImagePagerActivity's album view over the adapter's whole photo list at this
 * photo's index, with code 7002 when interactive and 7001 otherwise. Empty slots hold a null photo
 * and do nothing. The adapter's context is cast to Activity.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.component.ImagePagerActivity;

class PhotoClickListener implements View.OnClickListener {
    final PhotoAlbumAdapter adapter;
    private final Photo photo;

    PhotoClickListener(PhotoAlbumAdapter adapter, Photo photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        if (photo != null) {
            int from = adapter.interactive ? 7002 : 7001;
            ImagePagerActivity.startAlbum((Activity) adapter.mContext, from,
                    adapter.photos, adapter.photos.indexOf(photo), adapter.mUser, false);
        }
    }
}
