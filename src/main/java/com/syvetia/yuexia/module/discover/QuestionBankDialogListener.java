/*
 * Click callback passed to the bank-limit dialog; its onClick body is empty, so confirming runs no
 * extra action here.
 */
package com.syvetia.yuexia.module.discover;

import com.syvetia.yuexia.common.view.CommonDialog;

class QuestionBankDialogListener implements CommonDialog.SingleClickListener {
    final CrazyQuestionBankActivity activity;

    QuestionBankDialogListener(CrazyQuestionBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
    }
}
