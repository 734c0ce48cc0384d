/*
 * Single-method listener with a no-argument refresh notification for implementers.
 */
package com.syvetia.yuexia.logic.callback;

public interface RefreshCallback {
    void onRefresh();
}
