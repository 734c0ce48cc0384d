/*
 * Listener for a change carrying a type, an error code, an online flag and an int cancel value.
 */
package com.syvetia.yuexia.logic.callback;

public interface StatusCallback {

    void onChanged(int type, int errorCode, boolean isOnline, int cancel);

}
