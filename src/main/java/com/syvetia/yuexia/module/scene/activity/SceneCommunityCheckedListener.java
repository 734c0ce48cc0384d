/*
 * Forwards the checked state of a toggle to the detail activity, expanding the praise area when
 * checked and passing false when unchecked.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.widget.CompoundButton;

class SceneCommunityCheckedListener implements CompoundButton.OnCheckedChangeListener {


    final SceneCommunityDetailActivity activity;

    SceneCommunityCheckedListener(SceneCommunityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.setPraiseExpanded(isChecked);
    }
}
