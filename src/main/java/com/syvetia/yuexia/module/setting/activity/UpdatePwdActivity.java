/*
 * Password-change screen with three inputs for the old, new and confirmed password. On save they
 * are checked locally before the user service is asked to change the password, and this activity
 * receives the result. A failed check only shows a toast and keeps the screen open. A passing
 * check shows the loading indicator, which either result callback hides; success finishes the
 * screen, and failure stays open so the user can retry.
 */
package com.syvetia.yuexia.module.setting.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.logic.service.ServiceListener;

public class UpdatePwdActivity extends BaseActivity implements ServiceListener {

    private EditText oldPwdInput, newPwdInput, confirmPwdInput;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_setting_update_pwd_layout);
    }

    @Override
    public void initData() {
        Button leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.title_txt);
        tv.setVisibility(View.VISIBLE);
        tv.setText("密码设置");

        TextView tvSubmit = (TextView) findViewById(R.id.right_txt);
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setText("保存");
        tvSubmit.setOnClickListener(this);

        oldPwdInput = (EditText) findViewById(R.id.activity_setting_update_oldpwd);
        newPwdInput = (EditText) findViewById(R.id.activity_setting_update_newpwd);
        confirmPwdInput = (EditText) findViewById(R.id.activity_setting_update_confirmpwd);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Passes all three inputs, since any of them may hold focus when back is pressed.
                KeyboardUtils.hideKeyboard(oldPwdInput);
                KeyboardUtils.hideKeyboard(newPwdInput);
                KeyboardUtils.hideKeyboard(confirmPwdInput);
                finish();
                break;
            case R.id.right_txt:
                // The checks run in a fixed order on trimmed text, and only the first failure is
                // shown: any empty field, then new and confirm differing, then any field shorter
                // than 6 characters, then new equal to old. For example, old "abc123" with new and
                // confirm "abc12" passes the first two checks and stops at the length check.
                if (oldPwdInput.getText().toString().trim().equals("")
                        || newPwdInput.getText().toString().trim().equals("")
                        || confirmPwdInput.getText().toString().trim().equals("")) {
                    showToast("请完善内容后再提交");
                } else if (!newPwdInput.getText().toString().trim().equals(confirmPwdInput.getText().toString().trim())) {
                    showToast("两次密码不一致");
                } else if (oldPwdInput.getText().toString().trim().length() < 6 || newPwdInput.getText().toString().trim().length() < 6 || confirmPwdInput.getText().toString().trim().length() < 6) {
                    showToast("密码长度至少为6位");
                } else if (oldPwdInput.getText().toString().trim().equals(newPwdInput.getText().toString().trim())) {
                    showToast("新密码不能与旧密码相同");
                } else {
                    showLoading();
                    // Only the trimmed old and new passwords are sent; the confirmation field
                    // serves only the local match.
                    appManager.getServiceManager().getUserService().changePassword(oldPwdInput.getText().toString().trim(), newPwdInput.getText().toString().trim(), this);
                }
                break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int code, Object obj) {

    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object obj1, Object obj2) {
        // Treated as success without looking at either argument.
        showToast("修改成功,往后请使用新密码登录");
        dismissLoading();
        finish();
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object obj, int code) {
        dismissLoading();
        showToast("修改密码失败,可能旧密码有误或者网络原因，请重试！");
    }
}
