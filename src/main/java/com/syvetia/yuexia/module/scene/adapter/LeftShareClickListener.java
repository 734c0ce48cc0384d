/*
 * Share-button handler for the left video of a VideoListAdapter row. It shows loading, records the
 * video id on the adapter, then requests the share URL with the adapter as result listener.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Video;

class LeftShareClickListener implements View.OnClickListener {
    final VideoListAdapter owner;
    private final Video video;

    LeftShareClickListener(VideoListAdapter owner, Video video) {
        this.owner = owner;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity)owner.mContext).showLoading();
        // Set before the request because the adapter's result callback finds the video by this id.
        owner.selectedVideoId = video.id;
        owner.serviceManager.getServiceController().getSessionStore().requestVideoShareUrl(video.id, owner);
    }
}
