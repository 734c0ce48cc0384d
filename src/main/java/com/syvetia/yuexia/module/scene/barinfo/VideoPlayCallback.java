/*
 * When a video view starts playing, asks the adapter's ChatRoomFragment to expand its video
 * header.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import com.syvetia.yuexia.component.recorder.VideoPlayView;

class VideoPlayCallback implements VideoPlayView.OnPlayListener {

    final ChatRoomFragment.VideoPagerAdapter owner;

    VideoPlayCallback(ChatRoomFragment.VideoPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onPlay() {
        owner.fragment.expandVideoHead();
    }
}
