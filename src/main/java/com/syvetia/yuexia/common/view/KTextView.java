package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that tells whether its text is longer than one line, so a screen can offer to
 * expand or fold it.
 */
public class KTextView extends TextView {

    public KTextView(Context context) {
        super(context);
    }

    public KTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the laid-out text needs more than one line: it wraps, is cut with an ellipsis, or
     * runs past the view's width. False before the first layout.
     */
    public boolean isTextOverflowing() {
        Layout layout = getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        if (lines > 1) {
            return true;
        }
        if (lines == 1) {
            int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            return layout.getEllipsisCount(0) > 0 || layout.getLineWidth(0) > width;
        }
        return false;
    }
}
