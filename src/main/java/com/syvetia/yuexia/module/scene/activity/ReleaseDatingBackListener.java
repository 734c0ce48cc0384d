/*
 * Leaves the dating release screen after the user confirms the back dialog; cancelling keeps the
 * screen open.
 */
package com.syvetia.yuexia.module.scene.activity;

import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.view.CommonDialog;

class ReleaseDatingBackListener implements CommonDialog.ConfirmListener {


    final ReleaseDatingActivity activity;

    ReleaseDatingBackListener(ReleaseDatingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // The keyboard is hidden from the text field before finishing, so it does not stay on
        // screen after the activity closes.
        KeyboardUtils.hideKeyboard(activity.explainEdt);
        activity.finish();
    }

    @Override
    public void onCancel() {

    }

}
