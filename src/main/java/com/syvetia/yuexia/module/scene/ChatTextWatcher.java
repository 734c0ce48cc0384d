/*
 * Switches the chat send button's background between the send drawable and the "more" drawable as
 * the input becomes non-empty or empty, and keeps ScenePage.hasText in step. The text is read from
 * owner.chatEditText, not from the CharSequence argument.
 */
package com.syvetia.yuexia.module.scene;

import android.text.Editable;
import android.text.TextWatcher;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;

class ChatTextWatcher implements TextWatcher {
    final ScenePage owner;

    ChatTextWatcher(ScenePage owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!StringUtil.isNullOrEmpty(owner.chatEditText.getText().toString())){
            // The background is set only on the change from empty to non-empty, so later
            // keystrokes do not reset it each time.
            if (!owner.hasText){
                owner.hasText = true;
                owner.sendButton.setBackgroundResource(R.drawable.send_button);
            }
        }else{
            // This branch runs on every change to empty text, including chatEditText.setText("")
            // after a send.
            owner.hasText = false;
            owner.sendButton.setBackgroundResource(R.drawable.icon_message_more);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
