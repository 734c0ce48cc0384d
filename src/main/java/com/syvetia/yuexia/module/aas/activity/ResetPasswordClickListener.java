/*
 * On the dialog's single button, finishes any FindPasswordAcitvity still referenced by its static
 * activeInstance, then finishes ResetPasswordActivity itself.
 */
package com.syvetia.yuexia.module.aas.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class ResetPasswordClickListener implements CommonDialog.SingleClickListener {
    final ResetPasswordActivity activity;

    ResetPasswordClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        if (FindPasswordAcitvity.activeInstance != null) {
            FindPasswordAcitvity.activeInstance.finish();
        }
        activity.finish();
    }
}
