/*
 * Head-image click handler for the right video of a VideoListAdapter row, opening the profile of
 * video.user through UserInfoActivity.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class RightUserClickListener implements View.OnClickListener {
    final VideoListAdapter owner;
    private final Video video;

    RightUserClickListener(VideoListAdapter owner, Video video) {
        this.owner = owner;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        // VideoListAdapter attaches this listener only when video.user is not null.
        UserInfoActivity.start(owner.mContext, video.user);
    }
}
