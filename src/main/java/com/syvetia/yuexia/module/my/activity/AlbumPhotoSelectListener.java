/*
 * Receives the photo paths chosen in the gallery dialog and passes them to the album activity for
 * upload, after closing its upload dialog and showing a loading indicator.
 */
package com.syvetia.yuexia.module.my.activity;

import com.syvetia.yuexia.common.view.GalleryDialog;

import java.util.List;

class AlbumPhotoSelectListener implements GalleryDialog.PhotoSelectListener {
	final MyPhotoAlbumActivity activity;

    AlbumPhotoSelectListener(MyPhotoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(List<String> photos) {
        activity.uploadDialog.dismiss();
        activity.showLoading();
        activity.uploadPhotos(photos);
	}
}
