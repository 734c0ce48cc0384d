/*
 * Switches a list's image loading between idle and scrolling modes as the list's scroll state
 * changes. Each state change sets the slip flag on the shared ListViewAddOn. When scrolling stops,
 * the list's own adapter is told its data changed so the visible rows rebind. On a fling, a new
 * watcher thread is started and given this listener.
 */
package com.component.imageloader;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

/**
 * 监听ListView的滑动状态：停止滑动时刷新适配器，快速滑动时启动监视线程
 */
public class ImageOnScrollListener implements
        android.widget.AbsListView.OnScrollListener {
    static final String TAG = ImageOnScrollListener.class.getCanonicalName();
    static final Class[] INT_CLASS = new Class[] { Integer.TYPE };
    private ListViewAddOn addOn;
    ListView listView;

    public ImageOnScrollListener(ListView listView, ListViewAddOn addOn) {
        this.listView = listView;
        this.addOn = addOn;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case SCROLL_STATE_IDLE:
        default:
            addOn.setSlipState(false);
            BaseAdapter la = null;
            // ListView wraps its adapter in a HeaderViewListAdapter when it has headers or
            // footers, so the wrapped adapter must be taken out before the cast to BaseAdapter.
            if (listView.getHeaderViewsCount() > 0
                    || listView.getFooterViewsCount() > 0) {
                HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView
                        .getAdapter();
                la = (BaseAdapter) adapter.getWrappedAdapter();
            } else {
                la = (BaseAdapter) listView.getAdapter();
            }
            la.notifyDataSetChanged();

            break;

        case SCROLL_STATE_TOUCH_SCROLL:
            addOn.setSlipState(true);
            break;

        case SCROLL_STATE_FLING:
            addOn.setSlipState(true);
            // A new thread is started on every fling.
            new Thread(getWatcherRunnable()).start();
            break;
        }
    }

    private Runnable getWatcherRunnable() {
        return new ScrollWatcherRunnable(this);
    }
}
