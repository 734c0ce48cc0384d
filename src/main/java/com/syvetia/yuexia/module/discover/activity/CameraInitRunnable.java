/*
 * Opens the capture activity's camera driver on the given surface and creates its capture handler,
 * but only if none exists yet. It reads and writes the activity's camera, viewfinderView,
 * captureHandler and decode settings. If opening fails, it shows a dialog whose confirm button
 * finishes the activity.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.util.Log;
import android.view.SurfaceHolder;

import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.component.zxing.view.CaptureActivityHandler;

import java.io.IOException;

class CameraInitRunnable implements Runnable {

	final ZXingCaptureActivity activity;
	private final SurfaceHolder holder;

	CameraInitRunnable(ZXingCaptureActivity activity, SurfaceHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}

	@Override
	public void run() {
		// A null holder is a programming error, so this throws instead of showing the dialog.
		if (holder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// A second surface callback must not open the driver again, so it returns after logging.
		if (activity.camera.isOpen()) {
			Log.w(ZXingCaptureActivity.TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			activity.camera.openDriver(holder, activity.viewfinderView);
			// An existing handler is kept, so running this again after the driver was closed
			// reuses the same decode pipeline.
			if (activity.captureHandler == null) {
				activity.captureHandler = new CaptureActivityHandler(activity, activity.decodeFormats, activity.decodeHints, activity.characterSet, activity.camera);
			}
		} catch (IOException ioe) {
			// On IOException no capture handler is created: tell the user and close the scanner
			CommonDialog dialog = new CommonDialog(activity);
			dialog.showSignDialog(activity, "提示", "无法获取摄像头数据，请重新打开", new CameraErrorConfirmListener(this));
			dialog.show();
			Log.w(ZXingCaptureActivity.TAG, ioe);
		} catch (RuntimeException e) {
			// The camera could not be opened: tell the user and close the scanner
			CommonDialog dialog = new CommonDialog(activity);
			dialog.showSignDialog(activity, "提示", "无法获取摄像头数据，请重新打开", new CameraErrorConfirmListener(this));
			dialog.show();
			Log.w(ZXingCaptureActivity.TAG, "Unexpected error initializing camera", e);
		}
	}
}
