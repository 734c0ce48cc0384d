/*
 * Share-button handler for the right video of a VideoListAdapter row. It shows loading, records
 * the video id on the adapter, then requests the share URL with the adapter as result listener.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Video;

class RightShareClickListener implements View.OnClickListener {
    final VideoListAdapter owner;
    private final Video rightVideo;

    RightShareClickListener(VideoListAdapter owner, Video rightVideo) {
        this.owner = owner;
        this.rightVideo = rightVideo;
    }

    @Override
    public void onClick(View v) {
        ((BaseActivity)owner.mContext).showLoading();
        // Must be set before the request, since the adapter's result callback matches the returned
        // URL to a video by this id.
        owner.selectedVideoId = rightVideo.id;
        owner.serviceManager.getServiceController().getSessionStore().requestVideoShareUrl(rightVideo.id, owner);
    }
}
