/*
 * Click handler for DatingAdapter rows that opens SceneDatingDetailActivity for a result, passing
 * the item, the adapter's isScene flag and the row position.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.module.scene.activity.SceneDatingDetailActivity;

class DatingDetailClickListener implements View.OnClickListener {
    final DatingAdapter owner;
    private final UserActive active;
    private final int position;

    DatingDetailClickListener(DatingAdapter superClass, UserActive active, int position) {
        owner = superClass;
        this.active = active;
        this.position = position;
    }

    public void onClick(View v) {
        // isScene is read from the adapter at click time, not captured when the listener is built.
        SceneDatingDetailActivity.launchForResult(owner.mContext, active, owner.isScene,
                position);
    }
}
