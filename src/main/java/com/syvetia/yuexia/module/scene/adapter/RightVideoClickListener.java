/*
 * Thumbnail click handler for the right video of a VideoListAdapter row that opens VideoDialog
 * with that video's picture and URL in the adapter's context.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.view.VideoDialog;

class RightVideoClickListener implements View.OnClickListener {
    final VideoListAdapter owner;
    private final Video video;

    RightVideoClickListener(VideoListAdapter owner, Video video) {
        this.owner = owner;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        // Both values are passed as stored, even when videoPic is null or empty.
        VideoDialog.launch(owner.mContext, video.videoPic, video.videoUrl);
    }
}
