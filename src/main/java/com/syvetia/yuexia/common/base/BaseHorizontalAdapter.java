/*
 * Base for list adapters whose rows each contain a ListHorizontalScroll. bindScrollView gives each
 * row's scroll view an AdapterScrollListener for its position. When the snap state changes, that
 * listener writes scrolling and selectedPosition back into this adapter. If a row is rebound while
 * it is the recorded snapped position, its scroll view is moved back to the start.
 */
package com.syvetia.yuexia.common.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.view.ListHorizontalScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滑动
 *
 */
public abstract class BaseHorizontalAdapter extends BaseAdapter {
    /**
     * The position of the last scrolled view, -1 otherwise
     */
    protected int selectedPosition = -1;
    protected boolean scrolling;
    public List<ListHorizontalScroll> scrollViews = new ArrayList<ListHorizontalScroll>();
    public ListHorizontalScroll currentScroll;
    /**
     * Defaults to 188 dp converted to pixels. setItemWidth accepts dp and stores pixels the same
     * way.
     */
    private int itemWidth = ImageUtils.dip2px(MoonApplication.getInstance(), 188.0F);
    private boolean swipeEnabled;

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void refreshData() {
        this.notifyDataSetChanged();
    }

    public void addScrollView(ListHorizontalScroll scrollView) {
        // Duplicates are skipped by equals, so each scroll view appears once however often a row
        // is rebound.
        if (!scrollViews.contains(scrollView)) {
            scrollViews.add(scrollView);
        }
    }

    public void removeScrollView(ListHorizontalScroll scrollView) {
        if (scrollViews.contains(scrollView)) {
            scrollViews.remove(scrollView);
        }
    }

    public int getScrollViewCount() {
        return scrollViews.size();
    }

    protected void bindScrollView(ListHorizontalScroll scrollView, int position, Context context) {
        currentScroll = scrollView;
        // A new listener fixes this row's position, so later snap events report that position.
        scrollView.bind(new AdapterScrollListener(this, position), this, position);
        //重置隐藏的按钮
        if (isScrolling() && getSelectedPosition() == position) {
            // A recycled view showing the snapped row is reset to its start.
            currentScroll.scrollBackToStart();
        }
    }

    public void setItemWidth(int dp) {
        itemWidth = ImageUtils.dip2px(MoonApplication.getInstance(), dp);
    }

    public int getItemWidth() {
        return itemWidth;
    }
}
