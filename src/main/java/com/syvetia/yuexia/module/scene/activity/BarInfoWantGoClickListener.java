/*
 * Opens the want-to-go screen for the bar currently held by the activity.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

class BarInfoWantGoClickListener implements View.OnClickListener {

    final BarInfoActivity activity;


    BarInfoWantGoClickListener(BarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The bar id is read at click time, not at construction.
        WantGoActivity.start(activity, activity.bar.id);
    }
}
