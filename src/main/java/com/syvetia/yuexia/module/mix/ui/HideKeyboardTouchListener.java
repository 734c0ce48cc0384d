/*
 * On every touch of its view, runs ChatActivity's back-key handling and hides the soft keyboard
 * for the input box. It returns false so the view still handles the touch itself.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.view.MotionEvent;
import android.view.View;

import com.syvetia.yuexia.common.util.KeyboardUtils;

class HideKeyboardTouchListener implements View.OnTouchListener {

    final ChatActivity chatActivity;

    HideKeyboardTouchListener(final ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        chatActivity.handleBackKey();
        KeyboardUtils.hideSoftInput(chatActivity.inputEditText);
        return false;
    }
}
