/*
 * Shows ContactAddActivity's clear button only while the search box holds text, checking again on
 * every change.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.component.imageloader.util.StringUtil;

class SearchTextWatcher implements TextWatcher
{

    final ContactAddActivity activity;

    SearchTextWatcher(ContactAddActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Reads the box itself rather than s. Empty text hides the button with GONE, so it takes
        // no space.
        if (!StringUtil.isNullOrEmpty(activity.searchEdit.getText().toString()))
        {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.clearButton.setVisibility(View.GONE);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable editable)
    {
    }
}
