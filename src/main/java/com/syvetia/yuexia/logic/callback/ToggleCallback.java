/*
 * Listener reporting that the item of a given type became selected or unselected.
 */
package com.syvetia.yuexia.logic.callback;

public interface ToggleCallback {

    void onToggled(int type, boolean isSelected);
}
