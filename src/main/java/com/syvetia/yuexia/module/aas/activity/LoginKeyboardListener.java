/*
 * Forwards each soft-keyboard state change from a KeyboardLayout to LoginActivity's mHandler,
 * using the state value itself as the message's what code.
 */
package com.syvetia.yuexia.module.aas.activity;

import com.syvetia.yuexia.common.view.KeyboardLayout;

class LoginKeyboardListener implements KeyboardLayout.OnKeyboardStateListener {
    final LoginActivity activity;

    LoginKeyboardListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        activity.mHandler.sendEmptyMessage(state);
    }
}
