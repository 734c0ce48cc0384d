/*
 * Runnable that, when run, calls onToggled with its stored int and boolean on each entry of the
 * owner MainLogic's syncListeners, in iteration order, with each entry cast to ToggleCallback.
 */
package com.syvetia.yuexia.logic;

import com.syvetia.yuexia.logic.callback.ToggleCallback;

import java.util.Iterator;

class BoolNotifier implements Runnable {
    final MainLogic owner;
    private final int intValue;
    private final boolean flag;

    BoolNotifier(MainLogic mainLogic, int i, boolean z) {
        this.owner = mainLogic;
        this.intValue = i;
        this.flag = z;
    }

    @Override
    public void run() {
        Iterator it = this.owner.syncListeners.iterator();
        while (it.hasNext()) {
            ((ToggleCallback) it.next()).onToggled(this.intValue, this.flag);
        }
    }
}
