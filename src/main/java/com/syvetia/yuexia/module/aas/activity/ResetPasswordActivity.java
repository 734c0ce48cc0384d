/*
 * Runs the screen that sets a new password for a phone number whose verification code was obtained
 * earlier. The start method puts the phone and code into the Intent, and initViews reads them back
 * before it inflates the layout. On submit, the two fields are validated, a loading indicator is
 * shown, and the account service is asked to reset the password with this activity as its
 * listener. The service answers through the listener callbacks, which hide the loading indicator
 * and, for FIND_PASSWORD, show either a success dialog or a failure toast.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.logic.service.ServiceListener;

public class ResetPasswordActivity extends BaseActivity implements ServiceListener {

    private EditText etPassword;

    private EditText etConfirmPassword;

    private Button btnSubmit;

    private String phone;

    private String code;

    private static final String PHONE = "phone";

    private static final String CODE_EXTRA = "code";

    /**
     * Callers must pass the phone and the code. They travel as extras under the PHONE and
     * CODE_EXTRA keys that initViews reads.
     */
    public static void start(Activity activity, String phone, String code) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra(PHONE, phone);
        intent.putExtra(CODE_EXTRA, code);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Passing true makes every failed check show a toast and also requires the two
                // fields to match.
                if (validateInput(true)) {
                    String password = etPassword.getText().toString().toString();
                    showLoading();
                    // The reply arrives later, in onResultObjectObject or onResultObjectInt, and
                    // both of those hide the loading indicator shown just above.
                    appManager.getServiceManager().getAccountService().resetPassword(phone, password, code, this);
                }
                // Runs whether or not validation passed, so the keyboard closes after every submit
                // tap.
                KeyboardUtils.hideKeyboardFromFocus(this);
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        // If an extra is absent, the field stays null and is passed to the service unchanged.
        phone = getIntent().getStringExtra(PHONE);
        code = getIntent().getStringExtra(CODE_EXTRA);
        setContentView(R.layout.activity_aas_reset_password_layout);
    }

    @Override
    public void initData() {
        Button leftBtn = findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        TextView titleTxt = findViewById(R.id.title_txt);
        titleTxt.setText(getString(R.string.reset_password));
        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void initListeners() {

    }

    // Checks length and confirmation; toasts are shown only when showToast is set.
    private boolean validateInput(boolean showToast) {
        boolean validate = false;
        // When showToast is false, the checks run only if both fields are non-empty; when it is
        // true, they always run.
        if (showToast || !TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etConfirmPassword.getText())) {
            int passwordMinLength = getResources().getInteger(com.syvetia.yuexia.R.integer.config_password_min_length);
            int passwordMaxLength = getResources().getInteger(com.syvetia.yuexia.R.integer.config_password_max_length);
            // The bounds come from integer resources and are inclusive. For example, with a
            // minimum of 6, a 5-character password fails here and a 6-character one passes.
            if (etPassword.getText().toString().length() < passwordMinLength) {
                if (showToast) {
                    showToast("密码长度至少为" + passwordMinLength + "位");
                }
            } else if (etPassword.getText().toString().length() > passwordMaxLength) {
                if (showToast) {
                    showToast("请确保密码长度限制在" + passwordMinLength + "-" + passwordMaxLength + "位以内");
                }
            } else if (showToast && !etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                showToast("两次密码不一致");
            } else {
                validate = true;
            }
        }
        return validate;
    }

    @Override
    public void onResultIntObject(ActionTypes actionType, int resultCode, Object data) {

    }

    @Override
    public void onResultObjectObject(ActionTypes actionType, Object results, Object args) {
        // The indicator is dismissed before the switch, so it clears for any action type.
        dismissLoading();
        switch (actionType) {
            case FIND_PASSWORD:
                CommonDialog dialog = new CommonDialog(this);
                dialog.showSignDialogWithButton(this, "温馨提示", "密码已重置成功", "立即登录", new ResetPasswordClickListener(this));
                dialog.show();
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes actionType, Object args, int resultCode) {
        // A failure also dismisses the indicator, but the toast appears only for FIND_PASSWORD.
        dismissLoading();
        switch (actionType) {
            case FIND_PASSWORD:
                showToast("重置密码失败");
                break;
        }
    }

}
