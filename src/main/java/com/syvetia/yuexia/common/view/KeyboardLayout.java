package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出与收起的布局：键盘弹出时布局变矮，收起时恢复。
 */
public class KeyboardLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface OnKeyboardStateListener {
        /** state is KEYBOARD_STATE_SHOW (-3) or KEYBOARD_STATE_HIDE (-2). */
        void onKeyboardStateChanged(int state);
    }

    private OnKeyboardStateListener keyboardStateListener;
    private boolean keyboardShown;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        keyboardStateListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first measure (old height 0) only sets the size; later a shrink means the keyboard
        // came up and a growth that it went away.
        if (oldh == 0 || h == oldh) {
            return;
        }
        boolean shown = h < oldh;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (keyboardStateListener != null) {
                keyboardStateListener.onKeyboardStateChanged(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
            }
        }
    }
}
