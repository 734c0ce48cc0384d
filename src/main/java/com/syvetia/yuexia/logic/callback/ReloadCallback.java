/*
 * Single-method listener with a no-argument reload notification for implementers.
 */
package com.syvetia.yuexia.logic.callback;

public interface ReloadCallback {
    void onReload();
}
