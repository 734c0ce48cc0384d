/*
 * Closes the time picker dialog on tap and clears the activity's reference to it.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

class ReleaseDatingDismissListener implements View.OnClickListener {

    final ReleaseDatingActivity activity;

    ReleaseDatingDismissListener(ReleaseDatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.timePickerDialog.dismiss();
        // Setting the field to null drops the dismissed dialog so it is not reused.
        activity.timePickerDialog = null;
    }
}
