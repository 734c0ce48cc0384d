/*
 * Runs a camera screen that scans QR codes. onResume builds a new CameraManager each time and
 * starts the preview at once when the surface already exists, or waits for surfaceCreated;
 * startPreview posts a CameraInitRunnable to the main-thread handler. handleDecode takes a decoded
 * Result, accepts only text that contains the scan host, and sends it to the result screen or to a
 * dialog asking whether to open it. onPause shuts down captureHandler and closes the camera, so
 * each resume starts over, and hasSurface carries the surface state between these calls.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.component.zxing.camera.CameraManager;
import com.syvetia.yuexia.component.zxing.view.BaseCaptureActivity;
import com.syvetia.yuexia.component.zxing.view.CaptureActivityHandler;
import com.syvetia.yuexia.component.zxing.view.InactivityTimer;
import com.syvetia.yuexia.component.zxing.view.ViewfinderView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ZXingCaptureActivity extends BaseCaptureActivity implements SurfaceHolder.Callback, View.OnClickListener
{
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ZXingCaptureActivity.class);
		activity.startActivity(intent);
	}
	
	static final String TAG = ZXingCaptureActivity.class.getSimpleName();
	private static final String IS_ALL_KEY = "isAll";

	private Button lightButton;
	/**
	 * Tracks the torch state for changeLightStatus and is reset on pause.
	 */
	private boolean lightOn = false;

	public static String lastScanFormat = "";
	public static String lastScanResult = "";
	CaptureActivityHandler captureHandler;
	ViewfinderView viewfinderView;
	private Bar bar;

	/**
	 * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can start the
	 * preview directly or must wait for the callback.
	 */
	private boolean hasSurface;

	Collection<BarcodeFormat> decodeFormats;

	Map<DecodeHintType, ?> decodeHints;

	CameraManager camera;

	private InactivityTimer inactivityTimer;

	private TextView statusView;

	private Handler mHandler;
	

	String characterSet;

	@Override
	public void initContentView() {
		Window window = getWindow();
		// Keeps the screen on while the camera is scanning.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_zxing_capture);
		
		Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);
		
		TextView titleTxt = (TextView) findViewById(R.id.title_txt);
		titleTxt.setText("扫一扫");
		
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		mHandler = new Handler();
	}

	@Override
	public void initViews() {

	}
	
	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		camera = new CameraManager(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(camera);
		
		statusView = (TextView) findViewById(R.id.status_view);
		lightButton = (Button) findViewById(R.id.btnLight);

		// Cleared so that getHandler returns null until a capture handler is assigned for this
		// resume.
		captureHandler = null;

		
		showHint();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The surface still exists, so surfaceCreated() won't be called;
			// start the camera here.
			startPreview(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Push buffers are needed for camera preview on older Android versions; newer versions
			// ignore this setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		lightButton.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.VISIBLE);
		viewfinderView.setVisibility(View.VISIBLE);

		// Started on every resume and shut down only in onDestroy.
		inactivityTimer.start();
	}

	@Override
	protected void onPause() {
		// Reset so that the first toggle after resuming turns the torch on.
		lightOn = false;
		
		if (captureHandler != null) {
			captureHandler.shutdown();
			captureHandler = null;
		}
		if (camera != null) {
			camera.closeCamera();
		}
		// With no surface yet, the pending callback is removed so that a late surfaceCreated can't
		// start the preview while the screen is paused.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The camera key is consumed, so its default handling does not run while scanning.
		case KeyEvent.KEYCODE_CAMERA:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void changeLightStatus(View v) {
		if (camera != null) {
			if (lightOn) {
				camera.setTorch(false);
			} else {
				camera.setTorch(true);
			}
			// The flag flips only when a camera exists; without one, taps change nothing.
			lightOn = !lightOn;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged; it is still passed on to startPreview.
		if (holder == null) {
			Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// The guard keeps a repeated surfaceCreated from starting the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void handleDecode(Result rawResult) {
		// Reset before any check, so every decode counts as activity, even one that is rejected
		// later.
		inactivityTimer.onActivity();
		
		if (rawResult == null) {
		    throw new IllegalArgumentException("Argument 'rawResult' must not be null!");
		}
		
		String barcodeFormatted = rawResult.getText();
		Log.d(TAG, barcodeFormatted);
		
		byte[] rawBytes = rawResult.getRawBytes();
		Log.d(TAG, rawBytes + "");
		
		BarcodeFormat barcodeFormat = rawResult.getBarcodeFormat();
		Log.d(TAG, barcodeFormat + "");
		
		Map<ResultMetadataType, Object> resultMetadata = rawResult.getResultMetadata();
		Log.d(TAG, resultMetadata + "");
		
		long timestamp = rawResult.getTimestamp();
		Log.d(TAG, timestamp+"");
		
		// Text that does not contain the scan host substring is rejected with a toast.
		if (barcodeFormatted.indexOf("scanhost.example") != -1) {
			routeResult(barcodeFormat, barcodeFormatted);
		} else {
			showToast("无法识别的二维码");
		}
	}

	private void routeResult(BarcodeFormat barcodeFormat, String rawResult) {
		
		// The prefix check comes first, so links on the OnMoon path go to the result screen even
		// though they also look like URLs. Other URL-shaped text, matched by Patterns.WEB_URL or
		// by the looser pattern with optional scheme, port, path and query, needs confirmation,
		// and anything else also goes to the result screen.
		if (rawResult.startsWith("http://moon.scanhost.example/OnMoon/")) {
			startResultActivity(barcodeFormat.name(), rawResult);
		} else if (Patterns.WEB_URL.matcher(rawResult).matches() ||
				Pattern.matches("(https?://(w{3}\\.)?)?\\w+\\.\\w+(\\.[a-zA-Z]+)*(:\\d{1,5})?(/\\w*)*(\\??(.+=.*)?(&.+=.*)?)?", rawResult)) {
			confirmOpenLink(rawResult);
		} else {
			startResultActivity(barcodeFormat.name(), rawResult);
		}
	}
	
	private HashMap<String, String> parseQuery (String query) {
		int index = query.indexOf("?");
		if (index != -1) {
			String[] pairs = query.substring(index + 1, query.length()).split("&");
			HashMap<String, String> params = new HashMap<String, String>();
			for (int i = 0; i < pairs.length; ++i) {
				String pair = pairs[i];
				index = pair.indexOf("=");
				if (index != -1) {
					String name = pair.substring(0, index);
					String value = pair.substring(index + 1);
					params.put(name, value);
				}
			}
			return params;
		}
		
		return null;
	}

	private void startResultActivity(String barcodeFormatted, String rawResult) {
		Intent intent = new Intent();
		intent.setClass(ZXingCaptureActivity.this, ZXingCaptureResultActivity.class);
		
		// The format name and the full text go to the result screen, and the scanner finishes so
		// it is not left behind.
		intent.putExtra("zxing_format", barcodeFormatted);
		intent.putExtra("zxing_result", rawResult);
		startActivity(intent);
		finish();
	}

	private void confirmOpenLink(final String result) {
		// Stops the capture handler and closes the camera before the dialog appears. The dialog
		// can't be dismissed without choosing a button, and each button's listener gets this
		// activity to carry on.
		onPause();

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(result);
		builder.setTitle("是否打开此链接?");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new ScanResultOpenListener(this, result));
		builder.setNegativeButton("取消", new ScanResumeListener(this));
		builder.create().show();
	}

	private void startPreview(SurfaceHolder surfaceHolder) {
		// Posting delays camera setup until the current callback has returned.
		mHandler.post(new CameraInitRunnable(this, surfaceHolder));
	}

	private void showHint() {
		statusView.setText("请将二维码置于取景框内扫描");
		statusView.setVisibility(View.VISIBLE);
		viewfinderView.setVisibility(View.VISIBLE);
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		// Null after onPause and until a new capture handler is set.
		return captureHandler;
	}

	@Override
	public CameraManager getCameraManager() {
		return camera;
	}

}
