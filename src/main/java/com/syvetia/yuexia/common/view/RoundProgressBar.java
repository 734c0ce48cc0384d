/*
 * Draws a round progress indicator: a base ring, an arc or pie from twelve o'clock proportional to
 * progress over max, and, in stroke style, the percentage in the middle. Colours, ring width, text
 * size, max, text display and style come from layout attributes with density-scaled defaults;
 * setProgress clamps the value and schedules a redraw.
 */
package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvetia.yuexia.R;

/**
 * 圆形进度条：底圈、按进度画的弧（描边或扇形）以及居中的百分比文字。
 */
public class RoundProgressBar extends View {
    /**
     * Values of the style attribute: 0 draws an outline arc, 1 a filled pie.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;

    /**
     * One Paint serves every part, so each part sets its own style, width and colour before
     * drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    private int textColor;
    private float textSize;
    private int max;
    private boolean textIsDisplayable;
    private int style;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.GRAY);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.WHITE);
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.WHITE);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both coordinates use half the width, so the drawing fits a view at least as tall as it
        // is wide.
        float centre = getWidth() / 2f;
        // The stroke is centred on the radius, so taking off half its width keeps it inside the
        // view, e.g. width 100 and ring 6 give centre 50 and radius 47.
        float radius = centre - roundWidth / 2;

        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        canvas.drawCircle(centre, centre, radius, paint);

        // Integer percent, e.g. progress 30 of max 200 gives 15; a zero max shows 0 instead of
        // dividing by zero.
        int percent = max > 0 ? (int) (progress * 100f / max) : 0;
        if (textIsDisplayable && style == STROKE) {
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            String text = percent + "%";
            // Centred by the measured text width; adding half the text size lowers the baseline so
            // the digits sit near the middle.
            canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        // The same 30 of 200 sweeps 54 degrees clockwise from -90, the top of the circle.
        float sweep = max > 0 ? 360f * progress / max : 0;
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            if (progress != 0) {
                // useCenter true closes the arc into a pie through the centre; nothing is drawn at
                // zero progress.
                canvas.drawArc(oval, -90, sweep, true, paint);
            }
        } else {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(oval, -90, sweep, false, paint);
        }
    }

    /** Values are kept within 0..max; may be called from any thread. */
    public synchronized void setProgress(int progress) {
        // Clamped to 0..max, then postInvalidate schedules the redraw on the UI thread.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }
}
