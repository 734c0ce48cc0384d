package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.syvetia.yuexia.common.base.BaseHorizontalAdapter;

/**
 * 列表项横向滑动：行内容一屏宽，操作按钮在右侧屏外。
 * A row slid left past half the buttons' width snaps open to show them, otherwise it snaps back.
 * Only one row of an adapter stays open: touching another row closes it.
 */
public class ListHorizontalScroll extends HorizontalScrollView {

    public interface OnSnapStateListener {
        /** isSnapped is true when the row snapped open, false when it went back to the start. */
        void onSnapStateChanged(boolean isSnapped);
    }

    private OnSnapStateListener snapStateListener;
    private BaseHorizontalAdapter adapter;

    public ListHorizontalScroll(Context context) {
        super(context);
        init();
    }

    public ListHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /** Binds the row to the adapter position it shows now. */
    public void bind(OnSnapStateListener listener, BaseHorizontalAdapter adapter, int position) {
        this.snapStateListener = listener;
        this.adapter = adapter;
        adapter.addScrollView(this);
    }

    /** Closes the row at once, without animation. */
    public void scrollBackToStart() {
        scrollTo(0, 0);
        if (snapStateListener != null) {
            snapStateListener.onSnapStateChanged(false);
        }
    }

    /** How far the row scrolls to show all of its buttons. */
    private int getSlideWidth() {
        View child = getChildAt(0);
        return child == null ? 0 : Math.max(0, child.getWidth() - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (adapter != null) {
                    for (ListHorizontalScroll other : adapter.scrollViews) {
                        if (other != this && other.getScrollX() != 0) {
                            other.scrollBackToStart();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = super.onTouchEvent(ev);
                int slideWidth = getSlideWidth();
                boolean open = slideWidth > 0 && getScrollX() > slideWidth / 2;
                smoothScrollTo(open ? slideWidth : 0, 0);
                if (snapStateListener != null) {
                    snapStateListener.onSnapStateChanged(open);
                }
                return handled;
        }
        return super.onTouchEvent(ev);
    }
}
