/*
 * Runnable that passes its two stored ints and its long to onCountUpdated on each entry of the
 * owner's locationListeners, cast to CountCallback. The values are fixed at construction, so every
 * listener receives the same ones.
 */
package com.syvetia.yuexia.logic;

import com.syvetia.yuexia.logic.callback.CountCallback;

import java.util.Iterator;

class IntLongNotifier implements Runnable {
    final MainLogic owner;
    private final int firstInt;
    private final int secondInt;
    private final long timeMillis;

    IntLongNotifier(MainLogic mainLogic, int i, int i2, long j) {
        this.owner = mainLogic;
        this.firstInt = i;
        this.secondInt = i2;
        this.timeMillis = j;
    }

    @Override
    public void run() {
        Iterator it = this.owner.locationListeners.iterator();
        while (it.hasNext()) {
            ((CountCallback) it.next()).onCountUpdated(this.firstInt, this.secondInt, this.timeMillis);
        }
    }
}
