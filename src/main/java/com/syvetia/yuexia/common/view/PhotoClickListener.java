/*
 * Opens the pager activity on the tapped grid cell, passing the whole current album list and the
 * cell's position; empty paths are ignored. TYPE_SINGLE_300 is passed whatever the dialog's mode.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.component.ImagePagerActivity;

class PhotoClickListener implements View.OnClickListener {
    private final int position;
    final GalleryDialog.PhotoAdapter adapter;

    PhotoClickListener(GalleryDialog.PhotoAdapter adapter, int position) {
        super();

        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        if (!StringUtils.isNullOrEmpty(adapter.getPhotoPath(position))) {
            ImagePagerActivity.startWithStyle(adapter.dialog.activity, GalleryDialog.TYPE_SINGLE_300, adapter.dialog.albumPhotos, position, ".common");
        }
    }
}
