/*
 * Lists rows below a header image that stretches when the list is pulled down at its top and
 * springs back on release, calling onRefresh when pulled at least half of the allowed extra
 * height. setHeaderImage must come first, then setParallaxOffset once the image has a height,
 * since every stretch path requires originalHeight above zero. Each scroll reports to the clip
 * listener. When the footer row comes into view, one more page is requested and no other until
 * finishLoadMore clears the loading flag.
 */
package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 顶部图片可拉伸的列表：在顶部下拉时头图变高，拉够一半松手即刷新；滚到底部时加载更多。
 * While scrolling it tells the clip listener whether the parallax view is hidden under the
 * overlap height (the title bar).
 */
public class ParallaxListView extends ListView implements AbsListView.OnScrollListener {

    public interface LoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface HeaderClipListener {
        /** isClip is true when the parallax view's bottom is above the overlap height. */
        void onClipChanged(boolean isClip);
    }

    /** The row at the end of the list: a spinner while loading and a text. */
    public static class Footer extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView footerText;

        public Footer(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            // 12dp of vertical padding in pixels, e.g. 24 pixels at a density of 2.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            // Hidden until a page is loading; GONE rather than invisible, so the text alone stays
            // centred.
            progressBar.setVisibility(GONE);
            addView(progressBar);
            footerText = new TextView(context);
            addView(footerText);
        }

        public void setFooterText(String text) {
            footerText.setText(text);
        }

        void setLoading(boolean loading) {
            progressBar.setVisibility(loading ? VISIBLE : GONE);
        }
    }

    private ImageView headerImage;
    private View parallaxView;
    private ReFreshWidget refreshWidget;
    private LoadMoreListener loadMoreListener;
    private HeaderClipListener clipListener;
    private final Footer footer;
    private int overlapHeight;
    /**
     * Resting header height, read from the image once; it stays 0 until setParallaxOffset runs
     * after layout.
     */
    private int originalHeight;
    /**
     * Largest height the header may be stretched to, originalHeight plus the offset.
     */
    private int parallaxHeight;
    private boolean hasMore;
    /**
     * Set when a page is requested and cleared only by finishLoadMore, so each arrival at the end
     * asks once.
     */
    private boolean loadingMore;

    public ParallaxListView(Context context) {
        this(context, null);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new Footer(context);
        // Added before any adapter is set and not selectable; it counts in totalItemCount, so
        // reaching it triggers loading.
        addFooterView(footer, null, false);
        // The list listens to its own scrolling for the clip and load-more checks.
        setOnScrollListener(this);
    }

    public void setHeaderImage(ImageView headerImage) {
        this.headerImage = headerImage;
    }

    public void setParallaxView(View parallaxView) {
        this.parallaxView = parallaxView;
    }

    public void setRefreshWidget(ReFreshWidget refreshWidget) {
        this.refreshWidget = refreshWidget;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setClipListener(HeaderClipListener clipListener) {
        this.clipListener = clipListener;
    }

    public void setOverlapHeight(int overlapHeight) {
        this.overlapHeight = overlapHeight;
    }

    /** Lets the header image grow by offset pixels above its resting height. */
    public void setParallaxOffset(int offset) {
        if (headerImage == null) {
            return;
        }
        // Only the first call on a laid-out image fixes the resting height; later calls change
        // just the limit, so the offset is always measured from rest, not from a stretched height.
        if (originalHeight <= 0) {
            originalHeight = headerImage.getHeight();
        }
        parallaxHeight = originalHeight + offset;
    }

    public Footer getFooter() {
        return footer;
    }

    /** With more pages the end of the list loads the next one; without, the footer says so. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        footer.setFooterText(hasMore ? "上拉加载更多" : "没有更多了");
    }

    public void finishLoadMore() {
        loadingMore = false;
        footer.setLoading(false);
        // Without more pages the footer keeps the text set by setHasMore.
        if (hasMore) {
            footer.setFooterText("上拉加载更多");
        }
    }

    public void showRefresh() {
        if (refreshWidget != null) {
            refreshWidget.showRefresh();
        }
    }

    public void hideRefresh() {
        if (refreshWidget != null) {
            refreshWidget.hideRefresh();
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Pulling down at the top stretches the header by half the pull; pushing up shrinks it back.
        if (headerImage != null && isTouchEvent && getFirstVisiblePosition() == 0 && originalHeight > 0) {
            int height = headerImage.getHeight();
            // A pull down gives a negative deltaY, e.g. height 300 and deltaY -40 give 300 + 20 =
            // 320, never above parallaxHeight.
            if (deltaY < 0 && height < parallaxHeight) {
                headerImage.getLayoutParams().height = Math.min(height - deltaY / 2, parallaxHeight);
                headerImage.requestLayout();
                // Returning true consumes the movement, so the list does not scroll while the
                // header changes size.
                return true;
            } else if (deltaY > 0 && height > originalHeight) {
                // Pushing up takes the full delta, e.g. 320 and deltaY 50 give 270, raised to a
                // resting height of 300.
                headerImage.getLayoutParams().height = Math.max(height - deltaY, originalHeight);
                headerImage.requestLayout();
                return true;
            }
        }
        // Below the top, or with no stretch to apply, the list scrolls and overscrolls as usual.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only a header above its resting height reacts to the finger lifting or the gesture being
        // cancelled.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && headerImage != null && originalHeight > 0 && headerImage.getHeight() > originalHeight) {
            // Stretched at least half way: refresh. Either way the header goes back to rest.
            if (headerImage.getHeight() >= originalHeight + (parallaxHeight - originalHeight) / 2
                    && loadMoreListener != null) {
                // With rest 300 and limit 500 the threshold is 300 + 100 = 400 pixels; the refresh
                // call goes to the load-more listener.
                loadMoreListener.onRefresh();
            }
            // Starts from the current height, so the header eases back to rest over 300 ms whether
            // or not it refreshed.
            HeightAnimation animation = new HeightAnimation(headerImage, originalHeight);
            animation.setDuration(300);
            headerImage.startAnimation(animation);
        }
        // The event still reaches ListView so its own handling ends the gesture.
        return super.onTouchEvent(ev);
    }

    /**
     * Scroll state is not used; the interface requires the method.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (clipListener != null && parallaxView != null) {
            // Child 0 is the topmost row on screen, so its top is the scroll offset while position
            // 0 is showing.
            View first = getChildAt(0);
            // Clipped when the first row has scrolled off, or when row top plus parallax bottom,
            // e.g. -250 + 300 = 50, is at or above an overlap height of, say, 60.
            boolean clip = firstVisibleItem > 0
                    || (first != null && first.getTop() + parallaxView.getBottom() <= overlapHeight);
            // Called on every scroll callback, also when the value did not change.
            clipListener.onClipChanged(clip);
        }
        // Reaching the footer loads the next page once.
        if (hasMore && !loadingMore && loadMoreListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // totalItemCount includes the footer, so reaching the total means the footer is on
            // screen; the flag blocks repeat calls until finishLoadMore.
            loadingMore = true;
            footer.setLoading(true);
            footer.setFooterText("正在加载...");
            loadMoreListener.onLoadMore();
        }
    }

    /** Animates a view's height from its current height to targetHeight. */
    private static class HeightAnimation extends Animation {
        private final View view;
        private final int startHeight;
        private final int targetHeight;

        HeightAnimation(View view, int targetHeight) {
            this.view = view;
            this.targetHeight = targetHeight;
            // The start height is read when the animation is built, before any frame runs.
            this.startHeight = view.getHeight();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend from start to target, e.g. 400 to 300 at interpolatedTime 0.5 gives
            // 350; a layout is requested every frame.
            view.getLayoutParams().height = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Marks that the animation changes the view's size.
            return true;
        }
    }
}
