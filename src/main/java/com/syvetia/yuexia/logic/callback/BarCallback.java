/*
 * Listener with a no-argument refresh notice and a selection notice carrying a bar id.
 */
package com.syvetia.yuexia.logic.callback;

public interface BarCallback {

    void onBarRefreshed();

    void onBarSelected(int barId);
}
