/*
 * On confirm, shows a loading indicator and sends the album adapter's selected photos to the album
 * update service, with the album activity as the listener; cancel does nothing.
 */
package com.syvetia.yuexia.module.my.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class PhotoAlbumClickListener implements CommonDialog.ConfirmListener {
	final MyPhotoAlbumActivity activity;

    PhotoAlbumClickListener(MyPhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.showLoading();
        activity.appManager.getServices().getMyService().updateAlbum(activity.albumAdapter.selectedPhotos, activity);
    }

    @Override
    public void onCancel() {
    }
}
