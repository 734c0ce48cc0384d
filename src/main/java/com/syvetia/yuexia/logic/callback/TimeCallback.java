/*
 * Listener receiving a type code, a long end time and an int status.
 */
package com.syvetia.yuexia.logic.callback;

public interface TimeCallback {

    void onTimeUpdated(int type, long endTime, int status);

}
