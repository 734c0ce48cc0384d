/*
 * Confirm-button listener for the camera error dialog; it closes the scanner activity held by the
 * camera init task that created it.
 */
package com.syvetia.yuexia.module.discover.activity;

import com.syvetia.yuexia.common.view.CommonDialog;

class CameraErrorConfirmListener implements CommonDialog.SingleClickListener {

	final CameraInitRunnable owner;

	CameraErrorConfirmListener(CameraInitRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick() {
		owner.activity.finish();
	}
}
