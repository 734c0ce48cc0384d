package com.syvetia.yuexia.component.calligraphy;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.common.util.Logger;

import java.lang.reflect.Field;

/**
 * 全局字体：从 assets 读入字体，作为应用的默认字体。
 */
public class FontUtils {
    private static final String TAG = FontUtils.class.getCanonicalName();

    private static Typeface defaultFont;

    /**
     * Loads the font at the given assets path and makes it the default: Typeface.DEFAULT and
     * Typeface.SANS_SERIF are replaced, and views inflated through CalligraphyContext get it.
     */
    public static void setDefaultFont(String fontAssetPath) {
        try {
            defaultFont = Typeface.createFromAsset(MoonApplication.getInstance().getAssets(), fontAssetPath);
        } catch (RuntimeException e) {
            Logger.e(TAG, "setDefaultFont: cannot load " + fontAssetPath, e);
            return;
        }
        replaceStaticTypeface("DEFAULT");
        replaceStaticTypeface("SANS_SERIF");
    }

    private static void replaceStaticTypeface(String fieldName) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, defaultFont);
        } catch (Exception e) {
            Logger.e(TAG, "replaceStaticTypeface: " + fieldName + ": " + e);
        }
    }

    /** Gives the default font to the view, or to every TextView under it, keeping bold/italic. */
    static void applyFont(View view) {
        if (defaultFont == null || view == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            int style = current == null ? Typeface.NORMAL : current.getStyle();
            textView.setTypeface(defaultFont, style);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i));
            }
        }
    }
}
