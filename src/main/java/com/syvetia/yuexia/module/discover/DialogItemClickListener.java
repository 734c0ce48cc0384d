/*
 * Returns the tapped bank to the calling screen by putting its name under mItemValues and its id
 * under id, setting result code 60001 and closing the dialog activity.
 */
package com.syvetia.yuexia.module.discover;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final CrazyDialogActivity activity;

    DialogItemClickListener(CrazyDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Intent data = new Intent();
        data.putExtra("mItemValues", activity.questionList.get(position).bankName);
        data.putExtra("id", activity.questionList.get(position).bankId);
        activity.setResult(60001, data);
        activity.finish();
    }
}
