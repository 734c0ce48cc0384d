/*
 * Runs on the UI thread after RecommendLoadTask queries recommendation messages, passing the list
 * to the TuijianActivity and scrolling to its last row.
 */
package com.syvetia.yuexia.module.mix.ui;

import java.util.ArrayList;

class RecommendListUpdater implements Runnable {
    private final ArrayList list;
    final RecommendLoadTask loader;
    RecommendListUpdater(RecommendLoadTask loader, ArrayList list) {
        this.loader = loader;
        this.list = list;
    }
    @Override
    public void run() {
        loader.activity.updateList(list);
        // Skipped when empty, since getCount() - 1 would be -1.
        if (loader.activity.adapter.getCount() > 0) {
            loader.activity.listView.setSelection(loader.activity.adapter.getCount() - 1);
        }
    }
}
