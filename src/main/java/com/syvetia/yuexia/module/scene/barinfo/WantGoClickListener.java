/*
 * Opens the want-go screen for the owning fragment's bar on click. The bar id is read at click
 * time, so it follows whichever bar the fragment holds then.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.view.View;

import com.syvetia.yuexia.module.scene.activity.WantGoActivity;

class WantGoClickListener implements View.OnClickListener {

    final BarInfoFragment owner;

    WantGoClickListener(BarInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        WantGoActivity.start(owner.baseActivity, owner.bar.id);
    }
}
