/*
 * ScrollView that, once its content is scrolled to the top or bottom edge, lets a drag pull the
 * single child further by scrolling the child itself, at 40% of the finger movement. On release it
 * springs the child back to 0. The stretch lives in the child's own scroll offset, apart from this
 * view's scroll position. On release the offset goes into bounceOffset and is cut into steps of
 * about a tenth, and StretchHandler walks it back to 0. A new stretching drag clears releasing,
 * which stops that walk. The platform overscroll glow is turned off.
 */
package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class StretchScrollView extends ScrollView {
    private float lastY;
    /**
     * The first child, captured in onFinishInflate. It stays null for a view with no inflated
     * children, and then all stretch handling is skipped.
     */
    View content;

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    /**
     * Created during field initialisation, so the handler runs on the thread that constructs the
     * view.
     */
    private Handler mHandler = new StretchHandler(this);

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public StretchScrollView(Context context) {
        super(context);
        init();
    }

    public StretchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StretchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Takes over any vertical move of more than 6 dp from the down point (18 px at density
            // 3), so such drags reach onTouchEvent even over children that would consume them.
            if (Math.abs(ev.getY() - lastY) > getResources().getDisplayMetrics().density * 6) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content != null) {
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY();
                // Movement since the last event; it is positive when the finger moves up, because
                // lastY is updated on every move.
                int a = (int) (lastY - deltaY);
                lastY = deltaY;

                if (isAtEdge()) {
                    int top = content.getScrollY();
                    // Stretching continues only while the child's offset stays within ±400 px. The
                    // check comes before scrollBy, so the offset can end slightly past the limit,
                    // for example 390 plus a 50 px move gives 410.
                    if (top < MAX_SCROLL_OFFSET && top > -MAX_SCROLL_OFFSET) {
                        // Damps the drag: a 50 px finger move scrolls the child by 20 px.
                        content.scrollBy(0, (int) (a * STRETCH_FACTOR));
                        releasing = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bounceOffset = content.getScrollY();
                // With no stretch there is nothing to restore, so no message is sent.
                if (0 == bounceOffset) {
                    return;
                }
                releasing = true;
                // Example: an offset of 95 gives steps of 9. An offset of 7 gives 0, which is
                // replaced by 1 so the offset still reaches 0.
                bounceStep = (int) (bounceOffset / (float) 10);
                // small offsets still need a non-zero step to reach 0
                if (bounceStep == 0) {
                    bounceStep = bounceOffset > 0 ? 1 : -1;
                }
                mHandler.sendEmptyMessage(MSG_RESTORE);
            default:
                break;
        }
    }

    boolean releasing = false;
    int bounceOffset = 0, bounceStep = 0;

    /**
     * True at the top (scrollY 0) or exactly at the bottom (child height minus view height). If
     * the child is shorter than the view, that difference is negative and only the top counts.
     */
    private boolean isAtEdge() {
        ScrollView scrollView = StretchScrollView.this;
        int innerScrollHeight = content.getMeasuredHeight();
        int outScrollHeight = scrollView.getHeight();
        int offset = innerScrollHeight - outScrollHeight;
        int scrolly = scrollView.getScrollY();
        if (0 == scrolly || scrolly == offset) {
            return true;
        }
        return false;
    }

    private static final float STRETCH_FACTOR = 0.4f;
    private static final int MAX_SCROLL_OFFSET = 400;
    /**
     * Must equal the literal 1 that StretchHandler checks in msg.what.
     */
    private static final int MSG_RESTORE = 1;

}
