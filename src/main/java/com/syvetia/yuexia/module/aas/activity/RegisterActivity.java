/*
 * Registration screen that checks the phone number, SMS code and password, asks the user service
 * to send a code or register, and receives results through the ServiceListener callbacks.
 * initViews sets the layout, initData binds the views and click handling, and initListeners
 * resumes a recent countdown and registers an SMS content observer that onDestroy unregisters. The
 * resend countdown runs on a scheduled executor that posts each decremented second to mHandler.
 * The account manager fields lastSmsPhone and lastSmsTime carry the 60-second resend window across
 * activity instances.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.receiver.SmsObserver;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.WebViewActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 *
 * 注册activity
 * 
 */
public class RegisterActivity extends BaseActivity implements ServiceListener {

    /**
     * Created anew by each startCountdown call; its task posts one message per second to mHandler.
     */
    ScheduledExecutorService countdownExecutor;
    /**
     * 手机号
     */
    EditText phoneEdit;
    /**
     * 验证码
     */
    EditText verifyCodeEdit;
    /**
     * 密码
     */
    private EditText passwordEdit;
    /**
     * 下一步
     */
    private Button nextButton;
    /**
     * 短信监听器
     */
    private SmsObserver smsObserver;
    private TextWatcher phoneWatcher = new RegisterPhoneWatcher(this);

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new RegisterCountdownHandler(this);

    /**
     * Seconds left in the resend window; CountdownTask decrements it before sending, so a fresh
     * start at 60 first posts 59.
     */
    private int countdownSeconds = 60;
    /**
     * Tags every countdown message with what = 5.
     */
    private final int countdownMessageWhat = 5;

    private Message countdownMessage;

    /**
     * Set in initViews and cleared in onDestroy only while it still points at this instance, so a
     * newer instance's reference survives.
     */
    public static Activity currentActivity;
    /**
     * 重新发送手机验证码
     */
    Button resendButton;

    @Override
    public void initViews() {
        currentActivity = this;
        setContentView(R.layout.activity_aas_register_layout);
    }

    @Override
    public void onClick(View v) {
        String phone = "";
        switch (v.getId()) {
        case R.id.btn_verify_resend:
            phone = phoneEdit.getText().toString();
            // Accepts 11 digits starting with 1 and a second digit from 3 to 8: 13812345678
            // passes, 12812345678 fails.
            if (!StringUtils.matches("^[1][3-8]\\d{9}$", phone)) {
                showToast("输入手机号码不正确");
            } else {
                showLoading();
                // Success comes back as SEND_CODE in onResultObjectObject, which starts the
                // countdown; error codes arrive in onResultObjectInt.
                appManager.getServiceManager().getUserService().sendVerifyCode(phone, 1, this);
            }
            break;
        case R.id.btn_phone_next:
            if (validateInput(true)) {
                showLoading();
                appManager.getServiceManager().getUserService()
                        .register(phoneEdit.getText().toString(), verifyCodeEdit.getText().toString(),
                                passwordEdit.getText().toString(), RegisterActivity.this);
            }
            // Runs whether or not validation passed.
            KeyboardUtils.hideKeyboardFromFocus(this);
            break;
        case R.id.tv_protocol:
            WebViewActivity.launch(this, "月下协议", "http://app.example/agreement");
            break;
        case R.id.left_btn:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void initData() {

        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText(getString(R.string.register));

        resendButton = (Button) findViewById(R.id.btn_verify_resend);
        verifyCodeEdit = (EditText) findViewById(R.id.et_register_verify);
        resendButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.et_pass);
        phoneEdit = (EditText) findViewById(R.id.et_register_phone);
        nextButton = (Button) findViewById(R.id.btn_phone_next);
        nextButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
    }

    /**
     * Package-visible so code outside this class can toggle the next button; nothing in this class
     * calls it.
     */
    final void setNextEnabled(boolean isEnable) {
        nextButton.setEnabled(isEnable);
    }

    /**
     * Checks phone, code, then password length 6 to 18 in that order; with showMessage true only
     * the first failing rule is toasted. An empty password fails silent mode through its own
     * branch, but in loud mode falls to the length check and shows the minimum-length toast.
     * Example: "abc" has length 3 and returns false; 19 characters fail the upper limit.
     */
    private boolean validateInput(boolean showMessage) {
        boolean result = false;
        if (!StringUtils.matches("^[1][3-8]\\d{9}$", phoneEdit.getText().toString())) {
            if (showMessage) {
                showToast("输入手机号码不正确");
            }
        } else if (TextUtils.isEmpty(verifyCodeEdit.getText())) {
            if (showMessage) {
                showToast("验证码不能为空");
            }
        } else if (!showMessage && TextUtils.isEmpty(passwordEdit.getText())) {
            // 静默校验时密码为空视为无效
        } else if (passwordEdit.getText().toString().length() < 6) {
            if (showMessage) {
                showToast("密码长度至少为6位字符");
            }
        } else if (passwordEdit.getText().toString().length() > 18) {
            if (showMessage) {
                showToast("请确保密码长度限制在6-18位以内");
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void initListeners() {
        // Resumes only when a code went to a stored phone less than 60000 ms ago.
        if (!StringUtils.isNullOrEmpty(appManager.accountManager().lastSmsPhone)
                && (System.currentTimeMillis() - appManager.accountManager().lastSmsTime < 60000)) {
            phoneEdit.setText(appManager.accountManager().lastSmsPhone);
            // With the stored phone now in the field, startCountdown takes its resume branch.
            startCountdown();
        }

        // 注册观察者
        smsObserver = new SmsObserver(this, new RegisterMessageHandler(this));
        // 注册监听短信
        getContentResolver().registerContentObserver(smsObserver.smsUri, true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made in initListeners.
        getContentResolver().unregisterContentObserver(smsObserver);
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        KeyboardUtils.hideKeyboardFromFocus(this);
        super.onPause();
    }

    private void startCountdown() {
        // Resume when the last send was under 60 s ago to the same phone: a send 25.4 s ago gives
        // 60 - 25 = 35, first tick posts 34. Otherwise restart at 60 and stamp now as the send
        // time.
        if ((System.currentTimeMillis() - appManager.accountManager().lastSmsTime) < 60000
                && appManager.accountManager().lastSmsPhone.equals(phoneEdit.getText().toString())) {
            countdownSeconds = 60 - (int) ((System.currentTimeMillis() - appManager.accountManager().lastSmsTime) / 1000);
        } else {
            countdownSeconds = 60;
            appManager.accountManager().lastSmsTime = System.currentTimeMillis();
        }
        // Stored so a later instance can resume this countdown.
        appManager.accountManager().lastSmsPhone = phoneEdit.getText().toString();
        countdownExecutor = Executors.newSingleThreadScheduledExecutor();
        countdownExecutor.scheduleAtFixedRate(new CountdownTask(), 0, 1, TimeUnit.SECONDS);

    }

    /**
     * 倒计时任务，每秒递减并通知 Handler
     * 
     */
    private class CountdownTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread; the handler receives the message on its own thread, and
            // the field is overwritten each tick.
            countdownMessage = mHandler.obtainMessage();
            countdownMessage.what = countdownMessageWhat;
            countdownMessage.arg1 = --countdownSeconds;
            mHandler.sendMessage(countdownMessage);
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object resultObj, int resultCode) {
        dismissLoading();
        switch (resultCode) {
        case 30201:
            showToast("手机号码格式不正确");
            break;
        case 30202:
            // Already-registered number: the dialog offers return or log in, handled by
            // RegisterDialogListener.
            CommonDialog dialog = new CommonDialog(this);
            dialog.showConfirmDialogWithButtons(this, "温馨提示", "该手机号码已注册", "返回", "立即登录",
                    new RegisterDialogListener(this));
            dialog.show();
            break;
        case 30204:
            showToast("创建帐号失败");
            break;
        case 30104:
        case 30106:
            showToast("您输入的验证码无效");
            break;
        case 30105:
            showToast("验证码已过期");
            break;
        default:
            break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int arg1, Object arg2) {

    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object arg1, Object arg2) {
        dismissLoading();
        switch (actionType) {
        case SEND_CODE:
            startCountdown();
            break;
        case REGISTER:
            // For REGISTER, arg2 is cast to Integer as the new user id.
            int userId = (Integer) arg2;
            WriteDataActivity.start(
                    this,
                    phoneEdit.getText().toString(),
                    verifyCodeEdit.getText().toString().toString(),
                    passwordEdit.getText().toString().toString(),
                    userId);
            // Finishing keeps back navigation from returning to the completed registration form.
            finish();
            break;
        default:
            break;
        }
    }

}
