/*
 * Collects a dating post and sends it to the bar service: a start time chosen in a floating date
 * picker, a description, an optional reward and, outside scene mode, a bar picked on the address
 * screen. Publishing checks the fields in turn and requires the start time to be later than now.
 * It then shows a loading state and calls publishDating with the current bar's id in scene mode,
 * or with the returned barId otherwise. The service answers through the ServiceListener callbacks:
 * success returns a result intent and finishes, while failure only shows a toast. Backing out with
 * any typed text asks for confirmation first.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.common.view.FloatingDialog;
import com.syvetia.yuexia.common.view.date.DateUtil;
import com.syvetia.yuexia.common.view.date.DatePicker;
import com.syvetia.yuexia.common.view.date.ScreenHelper;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.discover.activity.ReleaseActiveAddressActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReleaseDatingActivity extends BaseActivity implements ServiceListener {
	
	/**
	 * Used as the request code in start and also as the result code set on success, so the caller
	 * must match on this value rather than on RESULT_OK.
	 */
	public final static int RELEASE_DATING_REQUEST = 60001;
	
    ScrollView scrollView;
    private EditText rewardEdt;
    EditText activeTimeEdt;
    EditText explainEdt;
    private EditText activeLocationEdt;
    TextView contentLengthTxt;
    private LinearLayout activeLocationLayout;
     

    private boolean isScene;//true：使用当前酒吧发布，隐藏地址选择
    
    private View timePickerView;
    FloatingDialog timePickerDialog;
    DatePicker datePicker;
    
    /**
     * Bar id returned by the address screen under "barid", 0 if that extra is missing; it is read
     * only when isScene is false.
     */
    private int barId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.left_btn:
                this.onBackPressed();
                break;
                
            case R.id.explain_edt:
            	// Hands the work to ReleaseDatingScrollRunnable through the shared main handler
            	// after a 100 ms delay instead of running it inline.
            	MainLogic.mMainHandler.postDelayed(new ReleaseDatingScrollRunnable(this), 100);
            	break;

            case R.id.right_txt:
            	// Checks run in the order time, content, location, and only the first failing one
            	// is reported. The location is required only outside scene mode and is not trimmed
            	// before its emptiness check.
            	if (activeTimeEdt.getText().toString().trim().isEmpty()) {
            		showToast("约会时间不能为空！");
            	} else if (explainEdt.getText().toString().trim().isEmpty()) {
            		showToast("约会内容不能为空！");
            	}
            	else if (!isScene && activeLocationEdt.getText().toString().isEmpty()) {
            		showToast("约会地址不能为空！");
            			
            	} else {
            		long now = TimeUtil.now();
            		// The time text is converted to epoch millis and must be strictly later than
            		// TimeUtil.now(); otherwise only a toast is shown and nothing is sent.
            		long startDatingTime = TimeUtil.parseToMillis(activeTimeEdt.getText().toString().trim());
            		if (now < startDatingTime) {
            			// Loading stays up until one of the result callbacks dismisses it.
            			showLoading();
            			if (isScene) {
            				// Scene mode posts for the bar the bar manager holds as current
            				// instead of a chosen one.
            				Bar bar = appManager.getBarManager().getCurrentBar();
                			// The reward is sent as trimmed text even when empty, and the start
                			// time as the decimal string of its millis; this activity receives the
                			// result.
                			appManager.getServiceController().getBarService().publishDating(bar.id, explainEdt.getText().toString().trim(), 
                    				rewardEdt.getText().toString().trim(), String.valueOf(startDatingTime), this);
                			
            			} else {
            				appManager.getServiceController().getBarService().publishDating(barId, explainEdt.getText().toString().trim(), 
                					rewardEdt.getText().toString().trim(), String.valueOf(startDatingTime), this);
							
            			}
            			
            		} else {
            			showToast("活动开始时间需要大于当前时间");
            		}
            	}
                break;
            
            case R.id.active_time_txt: {
                // Hides the soft keyboard from the decor view's window before the picker opens;
                // peekDecorView returns null if the window has no decor yet, and that case is
                // skipped.
                View focusView = this.getWindow().peekDecorView();
                if (focusView != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
            	showTimePicker();
            	break;
            }
            	
            case R.id.active_location_txt:
            	// 0x2711 is not compared in onActivityResult, which switches on the result code
            	// alone.
            	startActivityForResult(new Intent(this, ReleaseActiveAddressActivity.class), 0x2711);
            	break;
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_scene_release_dating_layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void initData() {
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        
        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText("发布约会");

        TextView rightTxt = (TextView) findViewById(R.id.right_txt);
        rightTxt.setText("发布");
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(this);
        
        
        scrollView = (ScrollView) findViewById(R.id.scroll);
        activeTimeEdt = (EditText) findViewById(R.id.active_time_txt);
        explainEdt = (EditText) findViewById(R.id.explain_edt);
        rewardEdt = (EditText) findViewById(R.id.reward_txt);
        contentLengthTxt = (TextView) findViewById(R.id.content_length);
        activeLocationEdt = (EditText) findViewById(R.id.active_location_txt);
        activeLocationLayout = (LinearLayout) findViewById(R.id.active_location_layout);
        
        explainEdt.addTextChangedListener(new ReleaseDatingTextWatcher(this));
        explainEdt.setOnFocusChangeListener(new ReleaseDatingFocusListener(this));
        activeLocationEdt.setOnClickListener(this);
        rewardEdt.setOnClickListener(this);
        explainEdt.setOnClickListener(this);
        activeTimeEdt.setOnClickListener(this);
	}

	@Override
	public void initListeners() {
		if (this.getIntent() != null) {
			// Defaults to false when the extra is absent; the visibility switch below relies on
			// activeLocationLayout having already been found in initData.
			isScene = this.getIntent().getExtras().getBoolean("isScene", false);
		}
		
		if (isScene) {
			activeLocationLayout.setVisibility(View.GONE);
		} else {
			activeLocationLayout.setVisibility(View.VISIBLE);
		}
	}

	public static void start(Activity activity, boolean isScene) {
		Intent intent = new Intent(activity, ReleaseDatingActivity.class);
		intent.putExtra("isScene", isScene);
		activity.startActivityForResult(intent, RELEASE_DATING_REQUEST);
	}
	
	
	/**
	 * Builds a new picker view and FloatingDialog on every call, preset to the current date and
	 * time. The time is formatted with TimeUtil and, if it matches yyyy-MM-dd HH:mm, reparsed so
	 * seconds are dropped. Otherwise, or if parsing fails, the calendar keeps the full current
	 * instant. Confirm and cancel are handled by ReleaseDatingStartTimeListener and
	 * ReleaseDatingDismissListener.
	 */
	private void showTimePicker() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		timePickerView = inflater.inflate(R.layout.timepicker, null);
		timePickerDialog = new FloatingDialog(this, timePickerView, true);
		TextView cancelTxt = (TextView) timePickerView.findViewById(R.id.cancel);
		TextView confirmTxt = (TextView) timePickerView.findViewById(R.id.confirm);
        ScreenHelper screenInfo = new ScreenHelper(this);
		datePicker = new DatePicker(timePickerView, true);
        datePicker.pickerHeight = screenInfo.getHeight();
        String currentTimeTxt = TimeUtil.formatTime(System.currentTimeMillis());
        
        Calendar calendar = Calendar.getInstance();
        if (DateUtil.isValid(currentTimeTxt, "yyyy-MM-dd HH:mm")) {
        	try {
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(currentTimeTxt));
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based (January is 0) and are passed to the picker unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        
        datePicker.setDateTime(year, month, day, hour, minute);
        confirmTxt.setOnClickListener(new ReleaseDatingStartTimeListener(this));
        cancelTxt.setOnClickListener(new ReleaseDatingDismissListener(this));
        timePickerDialog.show();
	}
	
	@Override
	public void onResultObjectObject(ActionTypes where, Object param1, Object param2) {
		dismissLoading();
		showToast("发布约会成功");
		
		Intent intent = new Intent();
		intent.putExtra("releaseDating", true);
		this.setResult(RELEASE_DATING_REQUEST, intent);
		this.finish();
	}

	@Override
	public void onResultObjectInt(ActionTypes where, Object hasParam, int code) {
		dismissLoading();
		// Code 24715 gets the one-dating-at-a-time message; every other code is reported as a
		// network problem, and the screen stays open so the user can try again.
		if (code == 24715) {
			showToast("最多只能同时发布一个约会！");
		} else {
			showToast("发布约会失败，请检查当前网络状态");
		}
		
	}

	@Override
	public void onResultIntObject(ActionTypes where, int code, Object hasParam) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, whatever the request code; it stores the returned bar id and
		// shows the bar name in the location field.
		switch (resultCode) {
		case RESULT_OK:
			barId = data.getIntExtra("barid", 0);
			String barName = data.getStringExtra("barName");
			activeLocationEdt.setText(barName);
			break;
		}
	}
	

	@Override
	public void onBackPressed() {
		// With reward, time and content all blank, the screen closes at once after hiding the
		// keyboard; the location field is not part of this check. Otherwise a confirm dialog
		// decides through ReleaseDatingBackListener.
		if (rewardEdt.getText().toString().trim().isEmpty() && activeTimeEdt.getText().toString().trim().isEmpty() 
				 && explainEdt.getText().toString().trim().isEmpty()) {
			KeyboardUtils.hideKeyboard(explainEdt);
			finish();
			return;
		}
		
		CommonDialog dialog = new CommonDialog(this);
		dialog.showConfirmDialog(this, "放弃发布", "你要放弃发布吗？", new ReleaseDatingBackListener(this));
		dialog.show();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
