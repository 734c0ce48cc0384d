/*
 * Switches ChatActivity's send button between a send state and a "more" state as the input text
 * changes, and keeps groupSendMode matching the button. Only onTextChanged acts, and it reads the
 * edit text directly rather than the supplied sequence.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;

class InputTextWatcher implements TextWatcher {

    final ChatActivity chatActivity;

    InputTextWatcher(final ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!StringUtil.isNullOrEmpty(chatActivity.inputEditText.getText().toString())) {
            // Once text is present, the flag keeps the button from being restyled on every
            // keystroke. The empty branch resets the flag and the style on every change, even when
            // they are already reset.
            if (!chatActivity.groupSendMode) {
                chatActivity.groupSendMode = true;
                chatActivity.sendButton.setBackgroundResource(R.drawable.send_button);
                chatActivity.sendButton.setText(R.string.send);
            }
        } else {
            chatActivity.groupSendMode = false;
            chatActivity.sendButton.setBackgroundResource(R.drawable.icon_message_more);
            chatActivity.sendButton.setText("更多");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
