/*
 * Animation listener for ReFreshWidget that only makes the widget's progress bar visible when the
 * animation starts; the end and repeat events change nothing.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 刷新动画监听器
 */
class RefreshAnimationListener implements Animation.AnimationListener {

    final ReFreshWidget refreshWidget;

    RefreshAnimationListener(ReFreshWidget refreshWidget) {
        this.refreshWidget = refreshWidget;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        refreshWidget.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
