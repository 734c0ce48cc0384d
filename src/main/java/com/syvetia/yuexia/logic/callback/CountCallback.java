/*
 * Listener that receives a count together with a type code and a long time value.
 */
package com.syvetia.yuexia.logic.callback;

public interface CountCallback {

    void onCountUpdated(int type, int count, long time);
}
