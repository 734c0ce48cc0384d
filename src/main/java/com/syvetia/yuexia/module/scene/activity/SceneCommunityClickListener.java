/*
 * On tap, resets the community detail screen's input and hides the keyboard, using the tapped view
 * for the keyboard call.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

class SceneCommunityClickListener implements View.OnClickListener {


    final SceneCommunityDetailActivity activity;

    SceneCommunityClickListener(SceneCommunityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetInput();
        activity.hideKeyboard(v);
    }
}
