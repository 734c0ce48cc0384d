/*
 * Runnable that delivers its stored index, count, enabled flag and mode to onChanged on each entry
 * of the owner's videoListeners, cast to StatusCallback. The values are final, so every listener
 * gets the same ones.
 */
package com.syvetia.yuexia.logic;

import com.syvetia.yuexia.logic.callback.StatusCallback;

import java.util.Iterator;

class SceneNotifier implements Runnable {
    final MainLogic owner;
    private final int index;
    private final int count;
    private final boolean enabled;
    private final int mode;

    SceneNotifier(MainLogic mainLogic, int i, int i2, boolean z, int i3) {
        this.owner = mainLogic;
        this.index = i;
        this.count = i2;
        this.enabled = z;
        this.mode = i3;
    }

    @Override
    public void run() {
        Iterator it = this.owner.videoListeners.iterator();
        while (it.hasNext()) {
            ((StatusCallback) it.next()).onChanged(this.index, this.count, this.enabled, this.mode);
        }
    }
}
