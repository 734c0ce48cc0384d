/*
 * Handler that turns one message code from the scene fragment into a left-button click.
 */
package com.syvetia.yuexia.module.scene;

import android.os.Handler;
import android.os.Message;

class SceneHandler extends Handler {

    final SceneFragment owner;

    SceneHandler(SceneFragment owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Only 10003 is handled and other codes are dropped. Because dispatchMessage is overridden
        // without calling super, Runnables posted to this handler are not run either.
        switch (msg.what) {
            case 10003:
                owner.onLeftButtonClick(null);
                break;
        }
    }
}
