/*
 * Removes one photo at once: it adds the photo to selectedPhotos, drops it from photos, rebuilds
 * and sets the rows, reports the new count to MyPhotoAlbumActivity when that is the context, and
 * redraws. The rows must be rebuilt before notifyDataSetChanged, or the list still shows the
 * photo.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.bean.PhotoLayout;
import com.syvetia.yuexia.module.my.activity.MyPhotoAlbumActivity;

import java.util.List;

class PhotoRemoveClickListener implements View.OnClickListener {
    final PhotoAlbumAdapter adapter;
    private final Photo photo;

    PhotoRemoveClickListener(PhotoAlbumAdapter adapter, Photo photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        if (photo != null) {

            if (!adapter.selectedPhotos.contains(photo)) {
                adapter.selectedPhotos.add(photo);
            }
            if (adapter.photos.contains(photo)) {
                adapter.photos.remove(photo);
            }

            // Removing the last photo makes buildRows return null, which setRows turns into an
            // empty row list.
            List<PhotoLayout> rows = adapter.buildRows(adapter.photos);
            adapter.setRows(rows);

            if (adapter.mContext instanceof MyPhotoAlbumActivity){
                ((MyPhotoAlbumActivity)adapter.mContext).updatePhotoCount(adapter.editMode);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
