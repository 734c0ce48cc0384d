/*
 * Places a call to the captured number when the confirm dialog is accepted, by starting an
 * ACTION_CALL intent with a tel: URI from the fragment. Cancelling does nothing.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.content.Intent;
import android.net.Uri;

import com.syvetia.yuexia.common.view.CommonDialog;

class CallConfirmListener implements CommonDialog.ConfirmListener {

    final BarInfoFragment owner;
    private final String phone;

    CallConfirmListener(BarInfoFragment owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onConfirm() {
        // phone must not be null, because trim is called on it.
        Intent _intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim()));
        owner.startActivity(_intent);
    }

    @Override
    public void onCancel() {

    }
}
