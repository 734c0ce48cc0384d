/*
 * Draws the image through a matrix built from two parts: baseMatrix fits the drawable centred in
 * the padded view, and suppMatrix holds the user's zoom and pan. Every change goes through
 * applyMatrix, which first clamps suppMatrix with checkBounds and then sets the combined matrix on
 * the view. Both touch detectors share one handler, which pinches between 1x and 3x, toggles 1x
 * and 2x on double tap and pans only when zoomed. The parent may take touches unless the view is
 * zoomed, a pinch is running, or a drag has not yet reached an edge.
 */
package com.component.imageloader.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.component.imageloader.photo.log.LogManager;

/**
 * 可缩放的ImageView：双指缩放、双击放大/还原、放大后拖动，单击通知OnViewTapListener。
 * 图片默认居中完整显示。未放大时把横向滑动留给父控件（如ViewPager）。
 */
public class PhotoView extends ImageView {

    private static final String TAG = "PhotoView";
    /**
     * These scales are relative to the fitted size, because getScale reads only suppMatrix.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    /** 图片居中完整显示的矩阵 */
    private final Matrix baseMatrix = new Matrix();
    /** 用户缩放、拖动的矩阵 */
    private final Matrix suppMatrix = new Matrix();
    /**
     * These objects are reused so redraws and bounds checks do not allocate. Each getDrawMatrix
     * call overwrites drawMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private OnViewTapListener viewTapListener;
    /** 加载进度，由外层控件（ImageLoadView）设置 */
    private View progressBar;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // ImageView honours setImageMatrix only with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        GestureHandler handler = new GestureHandler();
        gestureDetector = new GestureDetector(context, handler);
        scaleDetector = new ScaleGestureDetector(context, handler);
    }

    /**
     * 单击图片的回调
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * 显示图片；downloading为true（先显示缩略图，大图仍在下载）时保留进度条
     */
    public void setImageBitmap(Bitmap bitmap, boolean downloading) {
        setImageBitmap(bitmap);
        // The field is null when the view is used outside ImageLoadView, and then only the image
        // changes.
        if (progressBar != null) {
            progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
        }
    }

    public void goneProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets an android:src drawable before the fields here exist
        if (suppMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Clears any zoom and pan and refits the new image to the view.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the image on first layout or a resize. Before layout the size is 0 and
        // updateBaseMatrix returns early.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // 放大后由本控件处理拖动
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // The scale detector runs first so that onScroll can see isInProgress and skip panning
        // during a pinch.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // If a pinch starts partway through a gesture, the parent is locked out even if
        // ACTION_DOWN allowed it.
        if (scaleDetector.isInProgress() && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Always consuming the event keeps the whole gesture flowing to the detectors.
        return true;
    }

    /**
     * 当前的缩放倍数（相对于完整显示）
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // X scale stands for both axes, because every postScale here is uniform and checkBounds
        // only translates.
        return matrixValues[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // For example, zooming from 2x to 1x gives a factor of 0.5, applied about the tapped point
        // before bounds are rechecked.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
        LogManager.getLogger().d(TAG, "zoom to " + scale);
    }

    private void resetMatrix() {
        suppMatrix.reset();
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Returns early until layout gives a positive size and the drawable reports intrinsic
        // dimensions; a colour drawable reports -1.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER keeps the aspect ratio. A 2000x1000 image in a 1000x1000 view scales by 0.5 to
        // 1000x500 and sits 250 pixels from the top.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    private void applyMatrix() {
        checkBounds();
        setImageMatrix(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // The base is applied first and the user's matrix after it, so zoom focus points are in
        // view coordinates.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            displayRect.setEmpty();
        } else {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            getDrawMatrix().mapRect(displayRect);
        }
        return displayRect;
    }

    /**
     * 比控件小的一边居中，比控件大的一边不留空白
     */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        // A missing or zero-size drawable leaves nothing to clamp.
        if (rect.isEmpty()) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // In a 1000-pixel-tall view, a 500-tall image with top 100 gets dy = 250 - 100 = 150,
        // which centres it. A 2000-tall image with top 50 gets dy = -50, so its top meets the
        // edge.
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        // The correction goes into suppMatrix, so later gestures start from the clamped position.
        suppMatrix.postTranslate(dx, dy);
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only confirmed single taps reach this method, so the first tap of a double tap does
            // not fire the listener.
            if (viewTapListener != null) {
                viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap at 1x or 1.5x zooms to 2x. At 2x or more, including a pinched 3x, it
            // returns to 1x.
            if (getScale() < MID_SCALE) {
                zoomTo(MID_SCALE, e.getX(), e.getY());
            } else {
                zoomTo(MIN_SCALE, e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (getScale() <= MIN_SCALE || scaleDetector.isInProgress()) {
                return false;
            }
            // distanceX is the old position minus the new one, so it is negated to follow the
            // finger.
            suppMatrix.postTranslate(-distanceX, -distanceY);
            applyMatrix();
            // 拖到边缘后把滑动交还给父控件，可以翻到下一张
            RectF rect = getDisplayRect();
            // A finger moving right (distanceX < 0) while the left edge is already at 0 leaves
            // nothing more to reveal on that side. The right edge is tested against the width
            // minus right padding.
            boolean atEdge = (distanceX < 0 && rect.left >= 0)
                    || (distanceX > 0 && rect.right <= getWidth() - getPaddingRight());
            if (atEdge && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = getScale();
            // The result is clamped, not the factor. At 2.8x a pinch factor of 1.2 would give
            // 3.36, so the target becomes 3 and the applied factor is 3 / 2.8, about 1.07.
            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
            float factor = target / scale;
            suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            applyMatrix();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Refusing the pinch without a drawable means onScale never runs on an empty view.
            return getDrawable() != null;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }
}
