/*
 * Passes each height change of the layout, with the old height, to one listener; changes of width
 * alone are not reported.
 */
package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports height changes, e.g. when the soft keyboard resizes the window.
 */
public class ResizeLinearLayout extends LinearLayout {

    public interface SizeChangeListener {
        void onContainerResized(int height, int oldHeight);
    }

    private SizeChangeListener sizeChangeListener;

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout arrives with an old height of 0 and is reported like any other change.
        if (sizeChangeListener != null && h != oldh) {
            sizeChangeListener.onContainerResized(h, oldh);
        }
    }
}
