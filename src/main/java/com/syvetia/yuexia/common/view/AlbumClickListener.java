/*
 * Handles a tap on one row of the gallery's album list by switching the dialog from the album list
 * to that album's photo grid. It copies the album's image paths into the dialog's shared
 * albumPhotos list, refreshes the photo adapter and swaps which view is visible, the reverse of
 * what the dialog's back handling does.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.FileUploadInfo;

import java.util.ArrayList;

class AlbumClickListener implements View.OnClickListener {
    private final FileUploadInfo album;
    final GalleryDialog.AlbumAdapter adapter;

    AlbumClickListener(GalleryDialog.AlbumAdapter adapter, FileUploadInfo album) {
        super();

        this.adapter = adapter;
        this.album = album;
    }

    public void onClick(View view) {
        adapter.dialog.currentAlbum = album.fileName;
        ArrayList<String> albumPaths = album.imagePaths;
        // An album with no path list is ignored, so the dialog stays on the album list.
        if (albumPaths != null) {
            // 1 is the dialog's STATE_ALBUM, which makes Back return to the album list.
            adapter.dialog.browseState = 1;
            int selectedCount = adapter.dialog.selectedPaths.size();
            if (adapter.dialog.type == GalleryDialog.TYPE_MULTI
                    || adapter.dialog.type == GalleryDialog.TYPE_MULTI_ALT) {
                // 9 here matches GalleryDialog.MAX_SELECTION, so this title reads the same as the
                // one updateTitle writes.
                adapter.dialog.titleText.setText(adapter.dialog.activity.getString(R.string.the_selected) + "("
                        + selectedCount + "/" + 9
                        + ")");
            } else {
                adapter.dialog.titleText.setText(adapter.dialog.activity.getString(R.string.choose_photos));
            }
            adapter.dialog.rightText.setVisibility(View.VISIBLE);
            adapter.dialog.albumPhotos.clear();
            adapter.dialog.albumPhotos.addAll(albumPaths);
            adapter.dialog.photoAdapter.notifyDataSetChanged();
            adapter.dialog.albumList.setVisibility(View.GONE);
            adapter.dialog.photoGrid.setVisibility(View.VISIBLE);
        }
    }
}
