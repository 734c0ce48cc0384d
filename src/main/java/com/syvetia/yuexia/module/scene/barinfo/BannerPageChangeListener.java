/*
 * Handles page changes on ChatRoomFragment's banner pager. When a page other than 0 is selected,
 * it stops the player in the video view at index position - 1, so page 0 has no video. It then
 * redraws the page dots so that only the selected one is highlighted.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.component.recorder.VideoPlayView;

/**
 * 设置页码
 */
class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    final ChatRoomFragment owner;
    /**
     * Number of dots to redraw. It should match the size of owner.shufflingDots.
     */
    private final int size;

    BannerPageChangeListener(ChatRoomFragment owner, int size) {
        this.owner = owner;
        this.size = size;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page p maps to video view p - 1. For example, selecting page 2 stops the player inside
        // video view 1.
        if (owner.videoAdapter != null && position > 0) {
            final VideoPlayView playView = (VideoPlayView) ((View) owner.videoAdapter.getVideoViews().get(position - 1)).findViewById(R.id.video_play_view);
            playView.stop();
        }
        // Every dot is reset on each selection, so a dot highlighted earlier is cleared without
        // tracking the previous page.
        for (int i = 0; i < size; i++) {
            if (position == i) {
                ((ImageView) owner.shufflingDots.get(i)).setImageResource(R.drawable.icon_shuffling_select);
            } else {
                ((ImageView) owner.shufflingDots.get(i)).setImageResource(R.drawable.icon_shuffling);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
