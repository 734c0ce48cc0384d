/*
 * Runnable that ends a bar list reload: it refreshes the empty view, stops the pull-to-refresh
 * spinner and clears the fragment's initialized flag.
 */
package com.syvetia.yuexia.module.scene;

class BarReloadRunnable implements Runnable {

    final SceneBarFragment fragment;

    BarReloadRunnable(SceneBarFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        fragment.updateEmptyView();
        fragment.refreshList.onRefreshComplete();
        fragment.initialized = false;
    }
}
