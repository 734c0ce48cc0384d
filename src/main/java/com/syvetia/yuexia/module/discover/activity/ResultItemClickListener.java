/*
 * Picking a bank in the result list returns its name and id to the caller and closes this
 * activity.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener {

	final CrazyDialogActivity activity;

	ResultItemClickListener(CrazyDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("mItemValues", activity.questions.get(position).bankName);
		intent.putExtra("id", activity.questions.get(position).bankId);
		// The caller has to check result code 60001 to read the extras mItemValues and id.
		activity.setResult(60001, intent);
		activity.finish();
	}
}
