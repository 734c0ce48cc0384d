/*
 * On a long press, flips the adapter's edit mode, passes the new mode to MyPhotoAlbumActivity when
 * that is the context, and redraws so the check boxes appear or hide. Returning true consumes the
 * event.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

import com.syvetia.yuexia.module.my.activity.MyPhotoAlbumActivity;

class PhotoLongClickListener implements View.OnLongClickListener {
    final PhotoAlbumAdapter adapter;

    PhotoLongClickListener(PhotoAlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.editMode = !adapter.editMode;

        if (adapter.mContext instanceof MyPhotoAlbumActivity) {
            ((MyPhotoAlbumActivity) adapter.mContext).setEditMode(adapter.editMode);
        }

        adapter.notifyDataSetChanged();
        return true;
    }
}
