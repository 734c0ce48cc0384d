/*
 * Builds a vertical container of header, refreshable view and footer, with negative padding hiding
 * header and footer until the content is scrolled. Touch handling shares state between
 * onInterceptTouchEvent and onTouchEvent: checkStartDrag decides when a vertical move becomes a
 * pull, pullEvent scrolls the container and updates the label, and release either calls
 * startRefreshing or scrolls back. startRefreshing keeps the header or footer in view and calls
 * the listener; the caller later calls onRefreshComplete to animate back to zero. Subclasses
 * supply the view and the two readiness checks that gate each pull direction.
 */
package com.syvetia.yuexia.common.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvetia.yuexia.R;

/**
 * 下拉刷新、上拉加载更多的容器。
 * The refreshable view fills the container; a header above it and a footer below it sit outside
 * the visible area and are pulled into view. Releasing past the header's height starts a refresh
 * and tells the listener which end it was pulled from; onRefreshComplete hides them again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * The low two bits act as flags, start 0x1 and end 0x2, so BOTH is 0x3;
         * MANUAL_REFRESH_ONLY sets neither, so it permits no pull and only setRefreshing can start
         * a refresh.
         */
        DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

        private final int intValue;

        Mode(int intValue) {
            this.intValue = intValue;
        }

        /**
         * Linear search over the constants; an unmatched value such as 5 falls back to
         * PULL_FROM_START rather than failing.
         */
        static Mode mapIntToValue(int value) {
            for (Mode mode : values()) {
                if (mode.intValue == value) {
                    return mode;
                }
            }
            return PULL_FROM_START;
        }

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Pull down refreshes, pull up loads more. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The same two callbacks, under the name some screens implement. */
    public interface OnRefreshListener<V extends View> extends OnRefreshListener2<V> {
    }

    /** Told when the list has been scrolled to its last item. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Scroll distance is the finger's travel divided by this, e.g. a 240 px drag moves the header
     * 120 px.
     */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    /**
     * Height of header and footer in pixels and also the pull distance needed to refresh: 60 dp,
     * e.g. 120 px at density 2.
     */
    private final int loadingHeight;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener2<T> onRefreshListener;
    /**
     * Which end the current drag or refresh belongs to; written by checkStartDrag and
     * setRefreshing, read by pullEvent and startRefreshing to choose the layout, scroll sign and
     * listener callback.
     */
    private boolean pullingFromEnd;
    private boolean loadingMore;
    private boolean beingDragged;
    /**
     * initialY is where the drag was accepted and is the zero point for pullEvent; lastX and lastY
     * are the touch-down point until a drag starts, then lastY follows the finger.
     */
    private float initialY, lastX, lastY;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);

        headerLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        footerLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
        // Called from this constructor, so an implementation runs before its own subclass's field
        // initializers and must not depend on them.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            // Without ptrMode the mode stays PULL_FROM_START.
            mode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
        }
        Drawable background = a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground);
        if (background != null) {
            refreshableView.setBackgroundDrawable(background);
        }
        Drawable headerBackground = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
        if (headerBackground != null) {
            headerLayout.setBackgroundDrawable(headerBackground);
            // The footer gets its own drawable made from the same constant state, so header and
            // footer do not share one Drawable instance and its bounds.
            footerLayout.setBackgroundDrawable(headerBackground.getConstantState().newDrawable());
        }
        ColorStateList textColor = a.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
        if (textColor != null) {
            headerLayout.label.setTextColor(textColor);
            footerLayout.label.setTextColor(textColor);
        }
        a.recycle();

        // Header and footer lie just outside the top and bottom edges until scrolled into view.
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // Height 0 with weight 1 makes the wrapper take all space left after header and footer.
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, loadingHeight));
        // Padding of minus loadingHeight at top and bottom puts the header just above and the
        // footer just below the visible area at scrollY 0; scrollY of -loadingHeight shows the
        // header, +loadingHeight the footer.
        setPadding(getPaddingLeft(), -loadingHeight, getPaddingRight(), -loadingHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item from the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last item to the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    /** The frame holding the refreshable view; an empty view goes in here too. */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * True when the latest refresh was started by pulling up from the end, i.e. it loads the next
     * page. It stays so after onRefreshComplete, until a refresh from the start begins.
     */
    public final boolean isLoadingMore() {
        return loadingMore;
    }

    /** Shows the header as refreshing and calls the listener's pull-down refresh. */
    public final void setRefreshing() {
        // A call while already refreshing is ignored; otherwise the refresh always counts as from
        // the start, so loadingMore becomes false.
        if (!isRefreshing()) {
            pullingFromEnd = false;
            startRefreshing();
        }
    }

    /** Ends the refresh and hides the header or footer. */
    public final void onRefreshComplete() {
        // Both labels are reset because either may have been changed; loadingMore is left as it
        // is.
        state = State.RESET;
        headerLayout.setState(State.RESET);
        footerLayout.setState(State.RESET);
        smoothScrollTo(0);
    }

    private void startRefreshing() {
        // Records the direction so isLoadingMore keeps reporting it after the refresh ends.
        loadingMore = pullingFromEnd;
        state = State.REFRESHING;
        LoadingLayout layout = pullingFromEnd ? footerLayout : headerLayout;
        layout.setState(State.REFRESHING);
        // Scrolls so the whole header (negative) or footer (positive) stays in view while
        // refreshing.
        smoothScrollTo(pullingFromEnd ? loadingHeight : -loadingHeight);
        // With no listener the layout still shows refreshing until onRefreshComplete is called.
        if (onRefreshListener != null) {
            if (pullingFromEnd) {
                onRefreshListener.onPullUpToRefresh(this);
            } else {
                onRefreshListener.onPullDownToRefresh(this);
            }
        }
    }

    private boolean isPullEnabled() {
        // False for DISABLED and MANUAL_REFRESH_ONLY, which turns off all touch handling below.
        return mode.permitsPullFromStart() || mode.permitsPullFromEnd();
    }

    /** Starts a drag once the finger moved past the slop vertically toward an end that may pull. */
    private boolean checkStartDrag(MotionEvent ev) {
        // dy is measured from lastY, which in the intercept path is still the touch-down point, so
        // it accumulates over the gesture; e.g. with a slop of 16, dy 20 and dx 5 count as a
        // vertical move.
        float dy = ev.getY() - lastY;
        float dx = ev.getX() - lastX;
        // If the move passes the slop but neither allowed end is ready, beingDragged stays false
        // and the next move is checked again.
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            if (mode.permitsPullFromStart() && dy >= 1f && isReadyForPullStart()) {
                pullingFromEnd = false;
                beingDragged = true;
            } else if (mode.permitsPullFromEnd() && dy <= -1f && isReadyForPullEnd()) {
                pullingFromEnd = true;
                beingDragged = true;
            }
            if (beingDragged) {
                // Resetting the origin to the current point makes the pull start from zero instead
                // of jumping by the slop distance.
                initialY = lastY = ev.getY();
            }
        }
        return beingDragged;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or when no pull is allowed, every event goes to the child view.
        if (!isPullEnabled() || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Returning true takes the rest of the gesture away from the child, so later moves arrive
        // at onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullEnabled() || isRefreshing()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                // DOWN reaches this only when no child consumed it; claiming it only at an end
                // lets the following moves come here so a pull can start.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                // beingDragged is already true when onInterceptTouchEvent accepted the drag;
                // otherwise the move is checked here.
                if (beingDragged || checkStartDrag(ev)) {
                    lastY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Releasing short of the threshold reuses onRefreshComplete to reset the
                    // labels and scroll back, without calling the listener.
                    if (state == State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** Follows the finger with half its travel and flips the label at the header's height. */
    private void pullEvent() {
        // Distance past the drag origin, clamped at zero and halved: e.g. from start, initialY 100
        // and lastY 400 give 150, which with a 120 px loadingHeight means release to refresh;
        // moving the other way gives 0.
        int distance = Math.round(Math.max(0f, pullingFromEnd ? initialY - lastY : lastY - initialY) / FRICTION);
        // Stops any running animation so it cannot overwrite the position set from the finger.
        stopScrollAnimation();
        scrollTo(0, pullingFromEnd ? distance : -distance);
        state = distance >= loadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        (pullingFromEnd ? footerLayout : headerLayout).setState(state);
    }

    private void stopScrollAnimation() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    /**
     * Animates scrollY to y over 200 ms, cancelling any earlier animation first; nothing runs when
     * scrollY already equals y.
     */
    private void smoothScrollTo(int y) {
        stopScrollAnimation();
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /** Header or footer: a spinner and a label that follows the pull state. */
    private static class LoadingLayout extends LinearLayout {
        /**
         * Package-visible so the outer constructor can apply the header text colour.
         */
        final TextView label;
        private final ProgressBar progress;
        private final String pullLabel, releaseLabel, refreshingLabel;

        LoadingLayout(Context context, String pullLabel, String releaseLabel, String refreshingLabel) {
            super(context);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            this.refreshingLabel = refreshingLabel;
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            addView(progress);
            label = new TextView(context);
            label.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
            label.setText(pullLabel);
            addView(label);
        }

        void setState(State state) {
            // REFRESHING shows the spinner and refreshing text, RELEASE_TO_REFRESH the release
            // text, and both RESET and PULL_TO_REFRESH the pull text.
            progress.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
            label.setText(state == State.REFRESHING ? refreshingLabel
                    : state == State.RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
        }
    }
}
