/*
 * Toggles one photo's selection when its mark in the grid is tapped, updating selectedPaths, that
 * cell's mark and the dialog title. Removing a photo works in any mode, while adding one is
 * allowed only in the multi modes and only below 9 selections; in other modes a tap on an
 * unselected photo changes nothing.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;
import android.widget.Toast;

import com.syvetia.yuexia.R;

class PhotoCheckListener implements View.OnClickListener {
    final GalleryDialog.PhotoAdapter adapter;
    private final String photoPath;

    private final GalleryDialog.PhotoHolder holder;

    PhotoCheckListener(GalleryDialog.PhotoAdapter adapter, String photoPath, GalleryDialog.PhotoHolder holder) {
        super();

        this.adapter = adapter;
        this.photoPath = photoPath;
        this.holder = holder;
    }

    public void onClick(View view) {
        if (adapter.dialog.selectedPaths.containsKey(photoPath)) {
            adapter.dialog.selectedPaths.remove(photoPath);
            // This holder's mark is changed directly instead of refreshing the whole grid.
            holder.selectedMark.setBackgroundResource(R.drawable.icon_photo_album_normal);
        } else {
            if (adapter.dialog.type == GalleryDialog.TYPE_MULTI
                    || adapter.dialog.type == GalleryDialog.TYPE_MULTI_ALT) {
                // 9 matches GalleryDialog.MAX_SELECTION; a tenth tap shows a toast and selects
                // nothing.
                if (adapter.dialog.selectedPaths.size() >= 9) {
                    Toast.makeText(adapter.dialog.activity, "一次最多只能选取9张", Toast.LENGTH_LONG).show();
                } else {
                    adapter.dialog.selectedPaths.put(photoPath, photoPath);
                    holder.selectedMark.setBackgroundResource(R.drawable.icon_photo_album_checked);
                }
            }
        }

        adapter.dialog.updateTitle();
    }
}
