/*
 * Switches the vote screen's title bar between two states as the list header scrolls under it, and
 * moves the floating upload layout to match. When clipped, the title text and the activity's title
 * colour show, and the upload bar sits just under the title. Otherwise the top-right controls show
 * over a transparent bar. The apply button shows results when isStart is 0 and apply otherwise.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.graphics.Color;
import android.view.View;

import com.syvetia.yuexia.common.view.ParallaxListView;

class VoteParallaxListener implements ParallaxListView.HeaderClipListener {


    final VoteActivity activity;
    private final View parentView;

    VoteParallaxListener(VoteActivity activity, View parentView) {
        this.activity = activity;
        this.parentView = parentView;
    }

    @Override
    public void onClipChanged(boolean isClip) {
        //HeaderLayout遮盖了BottomLayout
        if (isClip) {
            activity.topRightLayout.setVisibility(View.GONE);
            activity.titleText.setVisibility(View.VISIBLE);

            try {
                // A colour string that Color.parseColor rejects lands in the catch and makes the
                // bar transparent.
                if (activity.draftActive != null) activity.titleLayout.setBackgroundColor(Color.parseColor(activity.draftActive.titleColor));
            } catch (Exception e) {
                activity.titleLayout.setBackgroundColor(Color.TRANSPARENT);
            }

            activity.uploadLayout.setY(activity.titleLayout.getMeasuredHeight());
        } else {
            activity.topRightLayout.setVisibility(View.VISIBLE);
            activity.titleText.setVisibility(View.GONE);

            activity.titleLayout.setBackgroundColor(Color.TRANSPARENT);
            // When unclipped, the upload layout sits below the top layout, offset by the parent
            // view's top. For example, a top layout of 300 px and a parent top of -120 gives a y
            // of 180.
            activity.uploadLayout.setY(activity.topLayout.getMeasuredHeight() + parentView.getTop());

        }

        // The button text is set on every clip change, in both states.
        if (activity.draftActive.isStart == 0) {
            activity.applyButton.setText("结果");
        } else {
            activity.applyButton.setText("报名");

        }
    }
}
