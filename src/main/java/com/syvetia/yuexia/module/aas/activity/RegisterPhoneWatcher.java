/*
 * Enables the register next step only while the phone field holds a valid number, checking again
 * on every text change; empty text or a failed pattern match disables it.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.syvetia.yuexia.common.util.StringUtils;

class RegisterPhoneWatcher implements TextWatcher{
    final RegisterActivity activity;

    RegisterPhoneWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (StringUtils.isNullOrEmpty(s.toString())) {
            activity.setNextEnabled(false);
            return;
        }
        // The pattern needs exactly 11 digits: 10 or 12 digits, or any non-digit, fail. It reads
        // phoneEdit rather than s.
        if (!(StringUtils.matches("^[0-9]\\d{10}$", activity.phoneEdit.getText().toString()))) {
            activity.setNextEnabled(false);
            return;
        }
        activity.setNextEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
