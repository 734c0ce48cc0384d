/*
 * Dials a bar's phone number once the user confirms the call dialog; cancelling does nothing.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.content.Intent;
import android.net.Uri;

import com.syvetia.yuexia.common.view.CommonDialog;

class BarInfoCallListener implements CommonDialog.ConfirmListener {


    final BarInfoActivity activity;
    private final String phone;

    BarInfoCallListener(BarInfoActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onConfirm() {
        // ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
        // call permission; spaces around the number are trimmed first.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim()));
        activity.startActivity(intent);
    }

    @Override
    public void onCancel() {

    }
}
