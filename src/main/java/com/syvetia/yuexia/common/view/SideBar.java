/*
 * Vertical index strip of a leading ★ and the letters A to Z, drawn evenly down the view's height.
 * Touching or dragging on it scrolls a PullToRefreshListView to the position that the list's
 * SectionIndexer gives for the letter under the finger. The indexer is the adapter wrapped inside
 * the list's HeaderViewListAdapter; it is fetched in setListView, and again on touch if it is
 * still null. onDraw and indexForY share one cell layout. An OnLetterChangeListener receives the
 * letter and position during a drag, and null and 0 when the touch ends.
 */
package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.SectionIndexer;

import com.syvetia.yuexia.common.view.pulltorefresh.PullToRefreshListView;

public class SideBar extends View {
    /**
     * 27 entries; index 0 is the star and index 26 is Z.
     */
    private char[] letters = {'★', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};

    Paint paint = new Paint();
    private float margin;
    private float density;
    private float scaledDensity;
    private SectionIndexer sectionIndexer = null;
    private PullToRefreshListView listView;
    private OnLetterChangeListener selectListener;
    private boolean idle = true;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // Leaves a 3 dp band above the first cell and below the last.
        margin = density * 3;//每个菜单项目marign
        // Translucent black text, 12 sp, centred horizontally on the x coordinate passed to
        // drawText.
        paint.setColor(0x4c000000);
        paint.setTextSize(12 * scaledDensity);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Must be called before the first touch, because onTouchEvent uses listView without checking
     * it. The casts throw if the adapter is not a HeaderViewListAdapter or its wrapped adapter is
     * not a SectionIndexer.
     */
    public void setListView(PullToRefreshListView _listView) {
        listView = _listView;
        HeaderViewListAdapter hadapter = (HeaderViewListAdapter) listView.getRefreshableView().getAdapter();
        sectionIndexer = (SectionIndexer) hadapter.getWrappedAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int idx = indexForY(event.getY());
        // Clamps the index to 0..26, so a finger dragged above or below the strip selects the
        // first or the last entry.
        int position = idx >= letters.length ? letters.length - 1 : idx < 0 ? 0 : idx;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                idle = false;
                invalidate();
                postInvalidate();

                if (sectionIndexer == null) {
                    HeaderViewListAdapter hadapter = (HeaderViewListAdapter) listView.getRefreshableView().getAdapter();
                    sectionIndexer = (SectionIndexer) hadapter.getWrappedAdapter();
                }

                // The char is widened to its code, so the indexer receives 65 for 'A', not section
                // number 1; the adapter has to map character codes to positions.
                int p = sectionIndexer.getPositionForSection(letters[position]);

                // -1 means there is no entry for this letter: the list stays where it is and the
                // listener is not called.
                if (p == -1) {
                    invalidate();
                    return true;
                }


                listView.getRefreshableView().setSelection(p);
                if (selectListener != null) {
                    selectListener.onLetterChanged(String.valueOf(letters[position]), p);
                }
                break;
            // Covers ACTION_UP, ACTION_CANCEL and every other action: the strip becomes idle and
            // the listener receives null and 0.
            default:
                idle = true;
                invalidate();
                if (selectListener != null) {
                    selectListener.onLetterChanged(null, 0);
                }
                break;
        }
        // Returning true for ACTION_DOWN is what makes the view receive the rest of the gesture's
        // move and up events.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float widthcenter = getMeasuredWidth() / 2;
        // Example: a measured height of 546 px with a 3 px margin gives (546 - 6) / 27 = 20 px per
        // cell.
        float cellHeight = ((getMeasuredHeight() - margin * 2) / letters.length);
        // Half the space left in a cell after the text height; adding it and subtracting the
        // negative ascent puts each baseline so the glyph sits vertically centred in its cell.
        float lineHeight = (cellHeight - (this.paint.descent() - this.paint.ascent())) / 2;

        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(String.valueOf(letters[i]), widthcenter,
                    margin + cellHeight * i + lineHeight - this.paint.ascent(), this.paint);
        }

        super.onDraw(canvas);
    }

    /**
     * Example with a 3 px margin and 20 px cells: y = 45 gives (45 - 3) / 20 = 2, which is 'B'.
     * Values above the top margin give 0, and values inside the bottom margin give the last index.
     */
    private int indexForY(float y) {
        // This math needs to mirror the drawing math above.
        float cellHeight = ((getMeasuredHeight() - 2 * margin) / letters.length);
        if (letters == null || letters.length == 0 || y < margin) {
            return 0;
        } else if (y >= getMeasuredHeight() - margin) {
            return letters.length - 1;
        } else {
            return (int) ((y - margin) / cellHeight);
        }
    }

    public void setOnLetterChangeListener(OnLetterChangeListener _selectListener) {
        selectListener = _selectListener;
    }

    /**
     * letter is null and position is 0 when the touch ends or is cancelled.
     */
    public interface OnLetterChangeListener {
        void onLetterChanged(String letter, int position);
    }
}
