/*
 * Toggles the vote result screen's title bar as the list header scrolls under it. Clipped shows
 * the title text and the activity's title colour; unclipped shows the top-right controls over a
 * transparent bar. No layout is moved and no button text is changed.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.graphics.Color;
import android.view.View;

import com.syvetia.yuexia.common.view.ParallaxListView;

class VoteResultParallaxListener implements ParallaxListView.HeaderClipListener {


    final VoteResultActivity activity;

    VoteResultParallaxListener(VoteResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClipChanged(boolean isClip) {
        //HeaderLayout遮盖了BottomLayout
        if (isClip){
            activity.topRightLayout.setVisibility(View.GONE);
            activity.titleText.setVisibility(View.VISIBLE);

            try {
                // A null draft leaves the current background, and a colour that Color.parseColor
                // rejects falls back to transparent.
                if (activity.draftActive != null) activity.titleLayout.setBackgroundColor(Color.parseColor(activity.draftActive.titleColor));
            } catch (Exception e) {
                activity.titleLayout.setBackgroundColor(Color.TRANSPARENT);
            }


        }else {
            activity.topRightLayout.setVisibility(View.VISIBLE);
            activity.titleText.setVisibility(View.GONE);

            activity.titleLayout.setBackgroundColor(Color.TRANSPARENT);


        }
    }
}
