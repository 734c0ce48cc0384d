/*
 * Click handler that only closes the CommonDialog it was built with; the UserInfoActivity
 * reference is stored, but onClick never uses it.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

import com.syvetia.yuexia.common.view.CommonDialog;

class DismissDialogClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    private final CommonDialog dialog;

    DismissDialogClickListener(UserInfoActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
