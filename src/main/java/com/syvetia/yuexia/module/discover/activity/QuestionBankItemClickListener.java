/*
 * Opens CrazyQuestionActivity for the tapped bank. The position indexes activity.questions, so
 * that list must be in the same order as the adapter's rows.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class QuestionBankItemClickListener implements AdapterView.OnItemClickListener {

	final CrazyQuestionBankActivity activity;

	QuestionBankItemClickListener(CrazyQuestionBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, CrazyQuestionActivity.class);
		intent.putExtra("id", activity.questions.get(position).bankId);
		intent.putExtra("isUpdate", false);
		// isUpdate false and request code 1001 mark the result as coming from editing an existing
		// bank.
		activity.startActivityForResult(intent, 1001);
	}
}
