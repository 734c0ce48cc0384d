package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 顶部图片可下拉拉伸的 ScrollView：在顶部继续下拉时图片变高（最多 parallaxHeight），
 * 松手后动画恢复原高。
 */
public class ParallaxScollView extends ScrollView {

    /** Gets the scroll view's overscroll first; true consumes it. */
    public interface ScrollOverScrollDelegate {
        boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                             int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }

    /** Sees every touch event before the scroll view handles it. */
    public interface ScrollTouchDelegate {
        void onTouchEvent(MotionEvent e);
    }

    ImageView headerImage;
    /** Height of the header image at rest. */
    int originalHeight;
    /** Largest height the header image may be stretched to. */
    int parallaxHeight;
    private final ScrollOverScrollDelegate overScrollDelegate = new ParallaxOverScrollListener(this);
    private final ScrollTouchDelegate touchDelegate = new ParallaxTouchListener(this);

    public ParallaxScollView(Context context) {
        super(context);
    }

    public ParallaxScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderImage(ImageView headerImage) {
        this.headerImage = headerImage;
    }

    /** Lets the header image grow by offset pixels above its resting height. */
    public void setParallaxOffset(int offset) {
        if (headerImage == null) {
            return;
        }
        if (originalHeight <= 0) {
            originalHeight = headerImage.getHeight();
        }
        parallaxHeight = originalHeight + offset;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The header only stretches while the content is at its top.
        if (scrollY <= 0 && overScrollDelegate.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent)) {
            return true;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchDelegate.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /** Animates a view's height from its current height to targetHeight. */
    public class ScrollHeaderAnimation extends Animation {
        private final View view;
        private final int startHeight;
        private final int targetHeight;

        public ScrollHeaderAnimation(View view, int targetHeight) {
            this.view = view;
            this.targetHeight = targetHeight;
            this.startHeight = view.getHeight();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
