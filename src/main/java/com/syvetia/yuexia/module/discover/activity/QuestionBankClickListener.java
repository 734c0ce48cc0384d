/*
 * Single-click listener kept for the question bank activity; its click has no effect.
 */
package com.syvetia.yuexia.module.discover.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class QuestionBankClickListener implements CommonDialog.SingleClickListener {

	final CrazyQuestionBankActivity activity;

	QuestionBankClickListener(CrazyQuestionBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
	}
}
