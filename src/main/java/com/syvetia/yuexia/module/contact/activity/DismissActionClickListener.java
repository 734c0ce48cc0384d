/*
 * Click handler for a CommonDialog button: it closes that dialog, then calls sendGift on the
 * UserInfoActivity it was built with, in that order.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

import com.syvetia.yuexia.common.view.CommonDialog;

class DismissActionClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    private final CommonDialog dialog;

    DismissActionClickListener(UserInfoActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.sendGift();
    }
}
