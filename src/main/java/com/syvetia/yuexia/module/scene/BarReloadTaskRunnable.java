/*
 * Runnable with the same three steps as BarReloadRunnable: refresh the empty view, end the
 * pull-to-refresh and clear initialized.
 */
package com.syvetia.yuexia.module.scene;

class BarReloadTaskRunnable implements Runnable {

    final SceneBarFragment fragment;

    BarReloadTaskRunnable(SceneBarFragment f) {
        this.fragment = f;
    }

    @Override
    public void run() {
        fragment.updateEmptyView();
        fragment.refreshList.onRefreshComplete();
        fragment.initialized = false;
    }
}
