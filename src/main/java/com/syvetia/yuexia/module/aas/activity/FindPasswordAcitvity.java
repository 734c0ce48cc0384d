/*
 * Runs the password-recovery screen. The user enters a mobile number and asks the account service
 * for an SMS verification code with purpose 3. The user then submits that code for checking, and
 * on success ResetPasswordActivity opens with the number and code. Service replies come back
 * through the ServiceListener callbacks: successes carry objects, and failures carry an integer
 * error code shown as a toast. After a send, a one-thread scheduled executor ticks each second and
 * posts the seconds left to a handler, resuming a cooldown kept in the account manager when the
 * same number was used within the last minute.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.receiver.SmsObserver;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FindPasswordAcitvity extends BaseActivity implements ServiceListener {
    EditText verifyCodeInput;
    private EditText phoneInput;
    Button resendButton;
    private Button nextButton;
    private Message pendingMessage;
    ScheduledExecutorService countdownExecutor;
    private SmsObserver smsObserver;
    // 用来在属性中保存当前Activity实例
    public static Activity activeInstance;
    private final int maxVerifyAttempts = 5;
    /**
     * Seconds left in the cooldown. CountdownTask decrements this before each post, so a fresh 60
     * shows 59 on the first tick.
     */
    private int countdownSeconds = 60;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_verify_resend:
                String phone = phoneInput.getText().toString();
                // Accepts exactly 11 digits: a 1, then a digit from 3 to 8, then nine more. For
                // example "13812345678" passes, while "12812345678" and any 10-digit number fail.
                if (!StringUtils.matches("^[1][3-8]\\d{9}$", phone)) {
                    showToast("输入手机号码不正确");
                } else {
                    showLoading();
                    // The service answers on this activity: SEND_CODE in onResultObjectObject
                    // starts the countdown, and onResultObjectInt reports a failure code.
                    appManager.getServiceManager().getAccountService().sendVerifyCode(phone, 3, this);
                }
                break;
            case R.id.btn_phone_next:
                if (StringUtils.matches("^[1][3-8]\\d{9}$", phoneInput.getText().toString())) {
                    if (!TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
                        showLoading();
                        // Runs only when the number passes the same pattern and the code field is
                        // not empty; success arrives as CHECKCODE in onResultObjectObject.
                        appManager.getServiceManager().getAccountService().checkVerifyCode(phoneInput.getText().toString(), verifyCodeInput.getText().toString(), 3, this);
                    } else {
                        showToast("请输入验证码");
                    }
                } else {
                    showToast("请输入正确的手机号码");
                }
                break;
        }
    }

    @Override
    public void initViews() {
        activeInstance = this;
        setContentView(R.layout.activity_aas_find_password_layout);
    }

    @Override
    public void initData() {
        // title部分
        Button btn_left = (Button) findViewById(R.id.left_btn);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(this);
        // 设置标题文字
        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText(getString(R.string.find_password));

        resendButton = (Button) findViewById(R.id.btn_verify_resend);
        verifyCodeInput = (EditText) findViewById(R.id.et_register_verify);
        resendButton.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.et_register_phone);

        nextButton = (Button) findViewById(R.id.btn_phone_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        smsObserver = new SmsObserver(this, new FindPasswordMessageHandler(this));
        // Passing true also delivers changes under any descendant of smsUri; the matching
        // unregister happens in onDestroy.
        getContentResolver().registerContentObserver(smsObserver.smsUri, true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(smsObserver);
        // Clears the static reference only while it still points at this instance, so a newer
        // instance that already replaced it is kept.
        if (activeInstance == this) {
            activeInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        KeyboardUtils.hideKeyboardFromFocus(this);
        super.onPause();
    }

    /**
     * 开始等待计时
     */
    private void startCountdown() {
        // This is the resume case: less than 60 s since the last send, to the same number. For
        // example, 25,400 ms elapsed gives 25 whole seconds, so countdownSeconds becomes 35.
        // Otherwise a full 60 s starts and the send time is recorded.
        if (System.currentTimeMillis() - appManager.accountManager().lastSmsTime < 60 * 1000
                && appManager.accountManager().lastSmsPhone.equals(phoneInput.getText().toString())) {
            countdownSeconds = 60 - (int)((System.currentTimeMillis() - appManager.accountManager().lastSmsTime)/1000);
        } else {
            countdownSeconds = 60;
            appManager.accountManager().lastSmsTime = System.currentTimeMillis();
        }
        // Saved in both branches, so the next call compares against the number just used.
        appManager.accountManager().lastSmsPhone = phoneInput.getText().toString();
        countdownExecutor = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 posts the first tick at once. The task runs on the executor thread
        // and reaches mHandler only through messages.
        countdownExecutor.scheduleAtFixedRate(new CountdownTask(), 0, 1, TimeUnit.SECONDS);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new FindPasswordCountdownHandler(this);

    // 定时执行等待计时的任务
    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            pendingMessage = mHandler.obtainMessage();
            // Marks the message with what = 5 and puts the seconds left in arg1; this is the shape
            // the countdown handler receives.
            pendingMessage.what = 5;
            pendingMessage.arg1 = --countdownSeconds;
            mHandler.sendMessage(pendingMessage);
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object result1, Object result2) {
        dismissLoading();
        switch (actionTypes) {
            case SEND_CODE:
                startCountdown();
                break;
            case CHECKCODE:
                ResetPasswordActivity.start(this,
                        phoneInput.getText().toString(), verifyCodeInput.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int result1, Object result2) {

    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object result1, int result2) {
        dismissLoading();
        // A SEND_CODE failure always gets a toast here. A CHECKCODE failure gets none yet and
        // falls through, and any other action type returns before reaching the code table.
        switch (actionTypes) {
            case SEND_CODE:
                if (result2 == 30102) {
                    showToast("该手机号码未注册");
                } else {
                    showToast("发送验证码失败");
                }
                break;
            case CHECKCODE:
                break;
            default:
                return;
        }
        // The shared error-code table runs after the first switch. For example, a CHECKCODE
        // failure with 30105 shows "验证码已过期". A SEND_CODE failure with 30104 shows the send-failure
        // toast, then the invalid-code toast.
        switch (result2) {
            // 验证码
            case 30104:
            case 30106:
                showToast("您输入的验证码无效");
                break;
            case 30105:
                showToast("验证码已过期");
                break;
            case 30201:
                showToast("手机号码格式不正确");
                break;
            case 30202:
                showToast("该手机号码已注册");
                break;
            // 帐号
            case 30204:
                showToast("创建帐号失败");
                break;
            default:
                break;
        }
    }

}
