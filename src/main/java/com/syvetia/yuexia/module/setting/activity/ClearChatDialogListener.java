/*
 * Confirm handler for the clear-chat dialog: confirming empties the whole message store through
 * the chat manager, shows a toast and closes the activity; cancelling does nothing.
 */
package com.syvetia.yuexia.module.setting.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class ClearChatDialogListener implements CommonDialog.ConfirmListener {

    final ClearChattingHistoryActivity activity;

    ClearChatDialogListener(ClearChattingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.appManager.getChatManager().getMessageStore().clearAll();
        activity.showToast("已全部清除");
        activity.finish();
    }

    @Override
    public void onCancel() {

    }
}
