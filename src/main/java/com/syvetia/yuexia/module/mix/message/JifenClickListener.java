/*
 * Opens the store screen with the context of the LeftJifenItem row whose join button was tapped,
 * whatever view fired the click.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.module.discover.activity.StoreActivity;

class JifenClickListener implements View.OnClickListener {
    final LeftJifenItem owner;

    JifenClickListener(LeftJifenItem owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        StoreActivity.start(this.owner.context);
    }
}
