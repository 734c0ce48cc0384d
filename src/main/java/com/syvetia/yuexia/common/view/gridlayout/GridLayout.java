/*
 * Subclasses the platform grid layout so that its orientation, row and column counts, alignment
 * mode, default margins and order preservation can be set in XML through this app's own styleable
 * attributes, which the two-argument constructor reads once at inflation.
 */
package com.syvetia.yuexia.common.view.gridlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.syvetia.yuexia.R;

/**
 * 网格布局：平台的 GridLayout，行列数等取自本应用的属性（columnCount、rowCount……）。
 */
public class GridLayout extends android.widget.GridLayout {

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform constructor has already applied its own attributes, so each setter below
        // runs only when the app attribute is present; absent attributes leave the platform's
        // values in place, and the defaults passed to the getters are never used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLayout);
        if (a.hasValue(R.styleable.GridLayout_android_orientation)) {
            setOrientation(a.getInt(R.styleable.GridLayout_android_orientation, HORIZONTAL));
        }
        if (a.hasValue(R.styleable.GridLayout_columnCount)) {
            setColumnCount(a.getInt(R.styleable.GridLayout_columnCount, UNDEFINED));
        }
        if (a.hasValue(R.styleable.GridLayout_rowCount)) {
            setRowCount(a.getInt(R.styleable.GridLayout_rowCount, UNDEFINED));
        }
        if (a.hasValue(R.styleable.GridLayout_alignmentMode)) {
            setAlignmentMode(a.getInt(R.styleable.GridLayout_alignmentMode, ALIGN_MARGINS));
        }
        if (a.hasValue(R.styleable.GridLayout_useDefaultMargins)) {
            setUseDefaultMargins(a.getBoolean(R.styleable.GridLayout_useDefaultMargins, false));
        }
        if (a.hasValue(R.styleable.GridLayout_rowOrderPreserved)) {
            setRowOrderPreserved(a.getBoolean(R.styleable.GridLayout_rowOrderPreserved, true));
        }
        if (a.hasValue(R.styleable.GridLayout_columnOrderPreserved)) {
            setColumnOrderPreserved(a.getBoolean(R.styleable.GridLayout_columnOrderPreserved, true));
        }
        // Recycling returns the array to the resource pool, so it must come after the last read.
        a.recycle();
    }
}
