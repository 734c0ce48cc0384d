/*
 * Acts as a backspace key for the emoticon input: each click sends a DEL key-down event through
 * the input field's current InputConnection. It does nothing when the field or the connection is
 * absent.
 */
package com.syvetia.yuexia.common.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

class EmoticonBackspaceClickListener implements View.OnClickListener {

    final EmoticonEditText editText;

    EmoticonBackspaceClickListener(EmoticonEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        if (editText.inputEditText != null) {
            InputConnection ic = editText.inputEditText.getInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL));
            }
        }
    }
}
