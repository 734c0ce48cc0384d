/*
 * Overscroll hook for ParallaxScollView. While the user is dragging and the header image is no
 * taller than parallaxHeight, it resizes the header image between originalHeight and
 * parallaxHeight instead of letting the view simply overscroll.
 */
package com.syvetia.yuexia.common.view;

/**
 * 滚动监听器。当有着与父视图同级的图片时。
 * 下拉时修改其高度，以达到展示的效果。
 */
class ParallaxOverScrollListener implements ParallaxScollView.ScrollOverScrollDelegate {

    final ParallaxScollView scrollView;

    ParallaxOverScrollListener(ParallaxScollView scrollView) {
        this.scrollView = scrollView;
    }

    // 滚动监听
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // 已设置图片，但为调整最大高度
        if (null != scrollView.headerImage && scrollView.headerImage.getHeight() <= scrollView.parallaxHeight) {
            if (isTouchEvent) {
                // A pull past the top (negative deltaY) grows the image by half the drag. For
                // example, height 300 with deltaY -40 gives 320, capped at parallaxHeight. The
                // growth is applied only while the new height would be at least originalHeight.
                if (deltaY < 0) {
                    if (scrollView.headerImage.getHeight() - deltaY / 2 >= scrollView.originalHeight) {
                        scrollView.headerImage.getLayoutParams().height = scrollView.headerImage.getHeight() - deltaY / 2 < scrollView.parallaxHeight ? scrollView.headerImage.getHeight() - deltaY / 2 : scrollView.parallaxHeight;
                        scrollView.headerImage.requestLayout();
                    }
                } else {
                    // A push upward shrinks a stretched image by the full delta, down to no less
                    // than originalHeight. This is the only branch that returns true; every other
                    // path returns false.
                    if (scrollView.headerImage.getHeight() > scrollView.originalHeight) {
                        scrollView.headerImage.getLayoutParams().height = scrollView.headerImage.getHeight() - deltaY > scrollView.originalHeight ? scrollView.headerImage.getHeight() - deltaY : scrollView.originalHeight;
                        scrollView.headerImage.requestLayout();
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
