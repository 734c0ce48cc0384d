/*
 * ListView that, after the platform's own handling, forwards each size change with new and old
 * width and height to one optional listener.
 */
package com.syvetia.yuexia.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that reports its size changes, e.g. when the soft keyboard shrinks the chat screen.
 */
public class ResizeListView extends ListView {

    public interface OnResizeListener {
        void onResize(int w, int h, int oldW, int oldH);
    }

    private OnResizeListener onResizeListener;

    public ResizeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call replaces the earlier listener; null stops the reports.
     */
    public void setOnResizeListener(OnResizeListener listener) {
        onResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null) {
            onResizeListener.onResize(w, h, oldw, oldh);
        }
    }
}
