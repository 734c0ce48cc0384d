/*
 * Click listener that only closes the popup dialog it holds.
 */
package com.syvetia.yuexia.module.scene;

import android.view.View;

import com.syvetia.yuexia.common.view.CommonDialog;

class PopupDismissClickListener implements View.OnClickListener {

    final SceneFragment owner;

    private final CommonDialog dialog;

    PopupDismissClickListener(SceneFragment owner, CommonDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
