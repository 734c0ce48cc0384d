package com.syvetia.yuexia.common.view;

import android.view.View;

class EmoticonClearClickListener implements View.OnClickListener {

    final EmoticonEditText editText;

    EmoticonClearClickListener(EmoticonEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        if (editText.listener != null) {
            String text = editText.inputEditText.getText().toString();
            // The input is cleared and the emoticon panel hidden only when onSubmit returns true.
            // Otherwise the text stays. Without a listener nothing happens.
            if (editText.listener.onSubmit(text)) {
                editText.inputEditText.clearComposingText();
                editText.inputEditText.setText("");
                editText.setEmoticonVisible(false);
            }
        }
    }
}
