/*
 * Dialog button that opens the scanned text as a URI with ACTION_VIEW, then closes the scanner.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ScanResultOpenListener implements DialogInterface.OnClickListener {

	private final String uriText;
	final ZXingCaptureActivity activity;

	ScanResultOpenListener(ZXingCaptureActivity activity, String uriText) {
		this.activity = activity;
		this.uriText = uriText;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		// Uri.parse does not check the text, so any installed app that handles the scheme may
		// receive it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriText));
		activity.startActivity(intent);
		activity.finish();
	}
}
