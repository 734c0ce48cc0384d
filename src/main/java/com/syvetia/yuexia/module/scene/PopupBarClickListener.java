/*
 * Click listener in a popup that closes the dialog and then sends a relation request for the bar
 * with no callback.
 */
package com.syvetia.yuexia.module.scene;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.view.CommonDialog;

class PopupBarClickListener implements View.OnClickListener {

    final SceneFragment owner;

    private final CommonDialog dialog;
    private final Bar bar;

    PopupBarClickListener(SceneFragment owner, CommonDialog dialog, Bar bar) {
        this.owner = owner;
        this.dialog = dialog;
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The dialog closes first, and with a null listener the outcome of the request is not
        // observed here.
        owner.appManager.getServiceController().getRelationManager().sendRelation(bar.id, 1, 1, null);
    }
}
