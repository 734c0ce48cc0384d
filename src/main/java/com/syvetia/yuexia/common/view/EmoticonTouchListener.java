/*
 * Hides the emoticon panel when a touch on the watched view ends. It returns false, so the event
 * is not consumed and the view's own touch handling still runs.
 */
package com.syvetia.yuexia.common.view;

import android.view.MotionEvent;
import android.view.View;

class EmoticonTouchListener implements View.OnTouchListener {

    final EmoticonEditText editText;

    EmoticonTouchListener(EmoticonEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            editText.setEmoticonVisible(false);
        }
        return false;
    }
}
