/*
 * Removes one photo from the publish list when its delete button is tapped and refreshes the list.
 * When the last photo is gone, it tells SceneCommunityPublishActivity to update its media views.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.module.scene.activity.SceneCommunityPublishActivity;

class PhotoDeleteClickListener implements View.OnClickListener {
    final PublishPhotoAdapter adapter;
    private final int position;

    PhotoDeleteClickListener(PublishPhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position was captured at bind time; notifyDataSetChanged rebinds every row, so the
        // remaining rows get listeners with their new positions.
        adapter.items.remove(position);
        adapter.notifyDataSetChanged();

        if(adapter.items.isEmpty() && adapter.mContext instanceof SceneCommunityPublishActivity){
            ((SceneCommunityPublishActivity) adapter.mContext).updateMediaViews();
        }
    }
}
