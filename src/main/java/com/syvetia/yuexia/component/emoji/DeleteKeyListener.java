/*
 * Delete button handler that sends one backspace key-down event through the chat edit text's
 * InputConnection, doing nothing when chatEditText is unset or yields no connection.
 */
package com.syvetia.yuexia.component.emoji;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;

class DeleteKeyListener implements View.OnClickListener {
    final EmojiPanel panel;

    DeleteKeyListener(EmojiPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.chatEditText != null) {
            InputConnection connection = panel.chatEditText.getInputConnection();
            if (connection != null) {
                connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        }
    }
}
