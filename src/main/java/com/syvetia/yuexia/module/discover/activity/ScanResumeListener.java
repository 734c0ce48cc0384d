/*
 * Dialog button that resumes scanning by calling the activity's onResume directly, then dismisses
 * the dialog.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.DialogInterface;

class ScanResumeListener implements DialogInterface.OnClickListener {

	final ZXingCaptureActivity activity;

	ScanResumeListener(ZXingCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		activity.onResume();
		dialog.dismiss();
	}
}
