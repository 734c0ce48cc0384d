/*
 * When a touch on ParallaxScollView lifts or is cancelled, animates the header image back to
 * originalHeight over 300 ms with the scroll view's inner ScrollHeaderAnimation.
 */
package com.syvetia.yuexia.common.view;

import android.view.MotionEvent;

/**
 * 触摸监听器。当有着与父视图同级的图片时。
 * 抬起时启动自动下拉动画，恢复原始高度。
 */
class ParallaxTouchListener implements ParallaxScollView.ScrollTouchDelegate {

    final ParallaxScollView scrollView;

    ParallaxTouchListener(ParallaxScollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 确认已设置图片
                if (null != scrollView.headerImage) {
                    // 启动下拉动画
                    if (scrollView.originalHeight - 1 < scrollView.headerImage.getHeight()) {
                        // Reached whenever the image height is above originalHeight - 1, so also
                        // when it already equals originalHeight; the animation always targets
                        // originalHeight.
                        ParallaxScollView.ScrollHeaderAnimation animation = scrollView.new ScrollHeaderAnimation(scrollView.headerImage, scrollView.originalHeight);
                        animation.setDuration(300);
                        scrollView.headerImage.startAnimation(animation);
                    }
                }
                break;
        }
    }
}
