/*
 * Shows the soft keyboard for the chat input; ScenePage posts it 100 ms after requesting focus.
 */
package com.syvetia.yuexia.module.scene;

import com.syvetia.yuexia.common.util.KeyboardUtils;

class ClearInputTask implements Runnable {
    final ScenePage owner;

    ClearInputTask(ScenePage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        KeyboardUtils.showSoftInput(owner.chatEditText);
    }
}
