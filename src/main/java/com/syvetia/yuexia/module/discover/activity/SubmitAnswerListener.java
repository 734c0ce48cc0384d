/*
 * Confirm handler of the question editor. It saves a changed, non-empty title, deletes the
 * questions removed in the adapter and adds the new ones, then leaves the screen. When isUpdate is
 * true, every write goes to bank id + 1, and the bank is created once, guarded by hasChanged.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.text.TextUtils;

import com.syvetia.yuexia.common.view.CommonDialog;

class SubmitAnswerListener implements CommonDialog.SingleClickListener {

	final CrazyQuestionActivity activity;

	SubmitAnswerListener(CrazyQuestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick() {
		// A blank title, or one equal to originalTitle, is not written.
		if (!TextUtils.isEmpty(activity.titleEdit.getText().toString().trim()) &&
				!activity.titleEdit.getText().toString().trim().equals(activity.originalTitle)) {
			if (!activity.isUpdate) {
				activity.questionLogic.getDao().updateTitle(activity.id,
						activity.titleEdit.getText().toString().trim());
			} else {
				activity.questionLogic.getDao().updateTitle((activity.id + 1),
						activity.titleEdit.getText().toString().trim());
			}
			activity.added = true;
		}

		// Questions deleted in the adapter are removed from the store.
		if (activity.adapter != null && activity.adapter.deletedIds.size() != 0) {
			activity.questionLogic.getDao().deleteQuestions(activity.adapter.deletedIds);
		}

		if (activity.newQuestions.size() != 0) {
			if (!activity.isUpdate) {
				for (int i = 0; i < activity.newQuestions.size(); i++) {
					activity.questionLogic.getDao().addQuestion(activity.newQuestions.get(i).name,
							activity.id);
				}
			} else {
				// hasChanged makes sure addBank runs at most once, even if this confirm fires
				// again.
				if (!activity.hasChanged) {
					activity.questionLogic.getDao().addBank(activity.titleEdit.getText().toString().trim());
					activity.hasChanged = true;
				}

				for (int i = 0; i < activity.newQuestions.size(); i++) {
					activity.questionLogic.getDao().addQuestion(activity.newQuestions.get(i).name,
							(activity.id + 1));
				}
			}

		}
		// Both run after all DAO writes, so the previous screen sees the saved data.
		activity.onBackPressed();
		activity.finish();
	}
}
