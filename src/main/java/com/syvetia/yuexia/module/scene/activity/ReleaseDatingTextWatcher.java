/*
 * Updates the length counter of the text field after each edit; the other two callbacks are empty.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ReleaseDatingTextWatcher implements TextWatcher {


    final ReleaseDatingActivity activity;

    ReleaseDatingTextWatcher(ReleaseDatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length followed by a slash, e.g. 12 characters gives "12/"; nothing is
        // appended after the slash here.
        activity.contentLengthTxt.setText(s.length() + "/");
    }
}
