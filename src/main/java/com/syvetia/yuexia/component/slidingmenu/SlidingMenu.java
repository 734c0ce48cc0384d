/*
 * Stacks two full-size layers, the menu behind and the content above, and reveals the menu by
 * sliding the content to the right. All movement goes through percentOpen: setPercentOpen clamps
 * it to 0..1, and updatePosition turns it into layer translations, menu visibility and redraws,
 * while each Layer passes the same value to its CanvasTransformer. showMenu, showContent, toggle
 * and the end of a drag all go through setMenuShowing, which fires a listener on a state change
 * and animates percentOpen toward 0 or 1. Touch handling takes over horizontal drags that
 * canStartDrag allows and maps finger movement onto percentOpen.
 */
package com.syvetia.yuexia.component.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在内容之下，内容向右滑开露出菜单（右侧留出 behindOffset）。
 * showMenu/showContent open and close it with an animation; dragging the content sideways does
 * the same. The open and close listeners are told when the menu starts opening or closing, and
 * the canvas transformers get how far it is open (0 closed .. 1 open) on every frame.
 */
public class SlidingMenu extends FrameLayout {
    /**
     * attachToActivity takes the SLIDING_* values. The TOUCHMODE_* values decide where on the
     * closed content a rightward drag may begin.
     */
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /** Canvas transformer: changes how the menu or the content is drawn as the menu opens. */
    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    /** Close listener. */
    public interface OnCloseListener {
        void onClose();
    }

    /** Open listener. */
    public interface OnOpenListener {
        void onOpen();
    }

    /**
     * The behind layer holds the menu and the above layer holds the content. They are added in
     * that order, so the content draws on top.
     */
    private final Layer behindLayer;
    private final Layer aboveLayer;
    private final int touchSlop;
    /**
     * marginWidth is 48 dp in pixels, for example 144 px at density 3. In TOUCHMODE_MARGIN, a drag
     * that opens the menu must begin within this distance of the left edge.
     */
    private final int marginWidth;
    /**
     * behindOffset is the number of content pixels still showing when the menu is open, and the
     * open distance is the view width minus this value.
     */
    private int behindOffset;
    /**
     * With 0.33, the closed menu sits a third of the open distance to the left and slides in more
     * slowly than the content.
     */
    private float behindScrollScale = 0.33f;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private Drawable shadowDrawable;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;
    /**
     * menuShowing is the state being moved toward, while percentOpen is where the animation or
     * drag currently is, so the two differ mid-animation.
     */
    private boolean menuShowing;
    private float percentOpen;
    private ValueAnimator animator;
    private boolean dragging;
    /**
     * downX is reset when a drag begins, so later moves are measured from that point rather than
     * from the first touch.
     */
    private float downX, downY;
    private float dragStartPercent;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
        behindLayer = new Layer(context);
        aboveLayer = new Layer(context);
        addView(behindLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(aboveLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The menu stays hidden until percentOpen rises above 0 in updatePosition.
        behindLayer.setVisibility(INVISIBLE);
    }

    /**
     * Puts the menu into the activity: with SLIDING_CONTENT around the activity's content view,
     * with SLIDING_WINDOW around the whole window content below the decor view.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The first child of the chosen parent becomes the content, and this view takes its place,
        // so the activity's own view should already be set.
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        View content = parent.getChildAt(0);
        parent.removeView(content);
        parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContent(content);
    }

    public void setContent(int layoutResId) {
        // The view is inflated without a parent because setContent supplies its layout params.
        setContent(LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    public void setContent(View view) {
        // Any previous content is removed, so the layer holds one view at a time.
        aboveLayer.removeAllViews();
        aboveLayer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    public void setMenu(View view) {
        behindLayer.removeAllViews();
        behindLayer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Width of the content that stays visible at the right while the menu is open. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        ((LayoutParams) behindLayer.getLayoutParams()).rightMargin = offset;
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelOffset(resId));
    }

    /** Touch mode of the content: TOUCHMODE_MARGIN, TOUCHMODE_FULLSCREEN or TOUCHMODE_NONE. */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** How far the menu moves along with the content, as a share of the content's travel (0..1). */
    public void setBehindScrollScale(float scrollScale) {
        behindScrollScale = scrollScale;
        // The new ratio is applied at once so the menu moves to its matching position.
        updatePosition();
    }

    /** Transformer for the menu's canvas. */
    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        // Layer.dispatchDraw reads this transformer on every draw.
        behindLayer.transformer = transformer;
    }

    /** Transformer for the content's canvas. */
    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        aboveLayer.transformer = transformer;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /** Drawn at the content's left edge, as wide as the drawable's intrinsic width. */
    public void setShadowDrawable(Drawable drawable) {
        shadowDrawable = drawable;
        invalidate();
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        setMenuShowing(true);
    }

    public void showContent() {
        setMenuShowing(false);
    }

    public void toggle() {
        setMenuShowing(!menuShowing);
    }

    private void setMenuShowing(boolean showing) {
        // Listeners fire only when the state actually flips. The animation runs in either case, so
        // a drag released past halfway while the menu was already open still settles at 1.
        if (menuShowing != showing) {
            menuShowing = showing;
            if (showing && openListener != null) {
                openListener.onOpen();
            } else if (!showing && closeListener != null) {
                closeListener.onClose();
            }
        }
        animateTo(showing ? 1f : 0f);
    }

    private void animateTo(float target) {
        // Any running animation is cancelled so two animators never drive percentOpen at once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(percentOpen, target);
        // The duration scales with the distance left. A full move from 0 to 1 takes 250 ms, a move
        // from 0.6 to 1 takes 100 ms, and an equal start and target takes 0 ms.
        animator.setDuration((long) (250 * Math.abs(target - percentOpen)));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercentOpen((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private int getOpenDistance() {
        // For example, a width of 1080 and an offset of 200 give 880 px. The result is 0 rather
        // than negative when the offset exceeds the width.
        return Math.max(0, getWidth() - behindOffset);
    }

    private void setPercentOpen(float percent) {
        // Clamping keeps a drag past either end from overshooting.
        percentOpen = Math.max(0f, Math.min(1f, percent));
        updatePosition();
    }

    private void updatePosition() {
        int distance = getOpenDistance();
        // The content moves right by percentOpen × distance, and the menu moves from −distance ×
        // scale to 0. For example, with distance 880, scale 0.33 and percentOpen 0.5, the content
        // sits at 440 and the menu at −145.2.
        aboveLayer.setTranslationX(percentOpen * distance);
        behindLayer.setTranslationX(-(1f - percentOpen) * distance * behindScrollScale);
        // Both layers are invalidated so their transformers redraw with the new percentage, and
        // this view is invalidated so the shadow follows the content edge.
        behindLayer.setVisibility(percentOpen > 0f ? VISIBLE : INVISIBLE);
        aboveLayer.invalidate();
        behindLayer.invalidate();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Positions depend on the width, so they are recomputed after a resize, for example on
        // rotation while the menu is open.
        updatePosition();
    }

    /** A horizontal drag may move the menu: closing from anywhere, opening as the touch mode allows. */
    private boolean canStartDrag(float dx) {
        // When the menu is open, a leftward drag anywhere may close it. When it is closed, only a
        // rightward drag counts, and in margin mode it must start from the edge; downX still holds
        // the down point at this stage.
        if (menuShowing) {
            return dx < 0;
        }
        if (dx <= 0 || touchModeAbove == TOUCHMODE_NONE) {
            return false;
        }
        return touchModeAbove == TOUCHMODE_FULLSCREEN || downX <= marginWidth;
    }

    private boolean isOnContent(float x) {
        // A point at or to the right of the content's shifted left edge counts as being on the
        // content.
        return x >= aboveLayer.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // When the menu is open and the touch lands on the visible content, the gesture is
            // intercepted immediately. The content's children then get no tap, and onTouchEvent
            // closes the menu instead.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // While the menu is open the content only closes it.
                return menuShowing && isOnContent(downX);
            case MotionEvent.ACTION_MOVE:
                // Children keep receiving events until a horizontal drag qualifies, and returning
                // true from then on takes the rest of the gesture.
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A drag needs horizontal movement past the touch slop, more horizontal than vertical, and
        // a direction that canStartDrag allows. For example, with a slop of 24, dx 30 and dy 10
        // qualifies.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canStartDrag(dx)) {
            dragging = true;
            downX = ev.getX();
            dragStartPercent = percentOpen;
            // Any running animation is cancelled so the finger takes over from the current
            // position.
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is reached when no child consumed the down, and returning true keeps the
                // rest of the gesture coming here.
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                // The distance check avoids dividing by zero before layout or when the offset
                // covers the whole width.
                if (dragging && getOpenDistance() > 0) {
                    // Finger movement is converted to a share of the open distance. For example,
                    // starting from 0 and moving 440 px of 880 gives 0.5.
                    setPercentOpen(dragStartPercent + (ev.getX() - downX) / getOpenDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // On release the menu snaps to the nearer end. Anything past halfway opens,
                    // and exactly 0.5 closes.
                    setMenuShowing(percentOpen > 0.5f);
                } else if (menuShowing && isOnContent(ev.getX())) {
                    showContent();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadowDrawable != null) {
            // The shadow's right edge sits at the content's left edge and extends left by its
            // intrinsic width. It is drawn after the children, so it lies over the menu.
            int left = (int) aboveLayer.getTranslationX();
            shadowDrawable.setBounds(left - shadowDrawable.getIntrinsicWidth(), 0, left, getHeight());
            shadowDrawable.draw(canvas);
        }
    }

    /** Holds the menu or the content and lets a transformer change its canvas. */
    private class Layer extends FrameLayout {
        CanvasTransformer transformer;

        Layer(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (transformer != null) {
                // save and restore keep the transformer's changes limited to this layer's
                // children.
                canvas.save();
                transformer.transformCanvas(canvas, percentOpen);
                super.dispatchDraw(canvas);
                canvas.restore();
            } else {
                super.dispatchDraw(canvas);
            }
        }
    }
}
