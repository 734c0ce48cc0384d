/*
 * Shows a centred spinner panel that slides down 60dp into place over 300 ms when a refresh starts
 * and vanishes at once when it ends. The panel and its spinner both start hidden.
 */
package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 刷新提示：刷新时从上方滑入的转圈，刷新结束后隐藏。
 */
public class ReFreshWidget extends FrameLayout {

    final ProgressBar progressBar;

    public ReFreshWidget(Context context) {
        this(context, null);
    }

    public ReFreshWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** Slides the spinner in from above; it shows once the animation starts. */
    public void showRefresh() {
        // A second call while visible does nothing, so a running slide is not restarted.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        // Starts 60dp above, e.g. 120 pixels at density 2, and ends at the laid-out position.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -getResources().getDisplayMetrics().density * 60, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new RefreshAnimationListener(this));
        startAnimation(animation);
    }

    public void hideRefresh() {
        // Stops any slide still running before hiding the panel and spinner.
        clearAnimation();
        progressBar.setVisibility(GONE);
        setVisibility(GONE);
    }
}
