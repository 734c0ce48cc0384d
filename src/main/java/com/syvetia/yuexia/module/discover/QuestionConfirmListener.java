/*
 * Persists the question editor's changes when its dialog is confirmed, then closes the editor. A
 * non-blank title that differs from originalTitle is written. Selected adapter items are saved,
 * and each newly added question is stored under the bank id. When isUpdate is true, every write
 * targets id + 1, and the bank is created first if it has not been saved yet.
 */
package com.syvetia.yuexia.module.discover;

import android.text.TextUtils;

import com.syvetia.yuexia.common.view.CommonDialog;

class QuestionConfirmListener implements CommonDialog.SingleClickListener {
    final CrazyQuestionActivity activity;

    QuestionConfirmListener(CrazyQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // Trimmed text is compared, so an unchanged title or one made only of spaces writes
        // nothing and leaves hasAdded untouched.
        if (!TextUtils.isEmpty(activity.titleEdit.getText().toString().trim()) && !activity.titleEdit.getText().toString().trim().equals(activity.originalTitle)) {
            if (!activity.isUpdate) {
                activity.questionManager.getDao().updateTitle(activity.id, activity.titleEdit.getText().toString().trim());
            } else {
                // In update mode, id is the bank count passed by the list screen, so with 3 banks
                // listed the title goes to bank 4.
                activity.questionManager.getDao().updateTitle(activity.id + 1, activity.titleEdit.getText().toString().trim());
            }
            activity.hasAdded = true;
        }
        if (activity.adapter != null && activity.adapter.selectedItems.size() != 0) {
            activity.questionManager.getDao().saveItems(activity.adapter.selectedItems);
        }
        if (activity.addedQuestions.size() != 0) {
            if (!activity.isUpdate) {
                for (int i = 0; i < activity.addedQuestions.size(); i++) {
                    activity.questionManager.getDao().saveQuestion(activity.addedQuestions.get(i).name, activity.id);
                }
            } else {
                // createBank runs only while saved is false, and saved is set right after, so
                // running this path again does not create a second bank.
                if (!activity.saved) {
                    activity.questionManager.getDao().createBank(activity.titleEdit.getText().toString().trim());
                    activity.saved = true;
                }
                for (int i = 0; i < activity.addedQuestions.size(); i++) {
                    activity.questionManager.getDao().saveQuestion(activity.addedQuestions.get(i).name, activity.id + 1);
                }
            }
        }
        activity.onBackPressed();
        activity.finish();
    }
}
