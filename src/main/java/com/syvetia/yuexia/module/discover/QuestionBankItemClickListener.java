/*
 * Opens CrazyQuestionActivity for the tapped row's bank by passing that bank's id with isUpdate
 * false and starting it with request code 1001, so the bank list reloads afterwards if the result
 * reports isAdd.
 */
package com.syvetia.yuexia.module.discover;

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
        activity.startActivityForResult(intent, 1001);
    }
}
