package com.syvetia.yuexia.common.base;

import com.syvetia.yuexia.common.view.ListHorizontalScroll;

/**
 * An AdapterScrollListener is a ListHorizontalScroll.OnSnapStateListener that is bound to a specific list
 * view position managed by the adapter.
 *
 */
class AdapterScrollListener implements ListHorizontalScroll.OnSnapStateListener {

    private final int position;
    final BaseHorizontalAdapter adapter;

    AdapterScrollListener(BaseHorizontalAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onSnapStateChanged(boolean isSnapped) {
        // Only the latest report is kept: scrolling mirrors isSnapped, and selectedPosition
        // records which row sent it.
        this.adapter.scrolling = isSnapped;
        this.adapter.selectedPosition = this.position;
    }
}
