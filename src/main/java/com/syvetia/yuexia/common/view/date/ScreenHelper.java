/*
 * Keeps the display metrics of the context's resources and reads the screen height in pixels from
 * them on each call.
 */
package com.syvetia.yuexia.common.view.date;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）。
 */
public class ScreenHelper {
    private final DisplayMetrics metrics;

    public ScreenHelper(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getHeight() {
        return metrics.heightPixels;
    }
}
