/*
 * Keeps the feedback screen's submit control enabled only while the input holds text, checking
 * again after every edit.
 */
package com.syvetia.yuexia.module.setting.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.syvetia.yuexia.common.util.StringUtils;

class FeedbackTextWatcher implements TextWatcher {

    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks the whole current field text, so deleting the last character disables submit
        // again.
        if(!StringUtils.isNullOrEmpty(activity.feedbackInput.getText().toString())) {
            activity.submitText.setEnabled(true);
        } else {
            activity.submitText.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
