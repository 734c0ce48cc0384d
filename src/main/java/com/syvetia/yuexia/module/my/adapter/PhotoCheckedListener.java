/*
 * Keeps adapter.selectedPhotos in step with one photo's check box: checking adds the photo once,
 * unchecking removes it, and a null photo changes nothing. No redraw happens here; the selection
 * is acted on later by deleteSelected.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.widget.CompoundButton;

import com.syvetia.yuexia.common.bean.Photo;

class PhotoCheckedListener implements CompoundButton.OnCheckedChangeListener{
    final PhotoAlbumAdapter adapter;
    private final Photo photo;

    PhotoCheckedListener(PhotoAlbumAdapter adapter, Photo photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (photo != null){
            if(isChecked){
                // The contains check stops duplicates when bindCheckBox re-applies a checked
                // state.
                if(!adapter.selectedPhotos.contains(photo)){
                    adapter.selectedPhotos.add(photo);
                }
            }else {
                if(adapter.selectedPhotos.contains(photo)){
                    adapter.selectedPhotos.remove(photo);
                }
            }
        }
    }
}
