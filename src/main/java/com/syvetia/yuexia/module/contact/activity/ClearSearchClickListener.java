/*
 * Empties ContactAddActivity's search box when clicked; that text change then lets
 * SearchTextWatcher hide the clear button.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener
{

    final ContactAddActivity activity;

    ClearSearchClickListener(ContactAddActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.searchEdit.setText("");
    }
}
