/*
 * Collects a registering user's profile (avatar, nickname, gender, birthday, signature) and sends
 * it to the user service's register call. It is launched either by start for the phone flow or by
 * startWithOtherLogin for a third-party login. initViews reads the extras and sets the layout,
 * initData binds the views, and initListeners fills in third-party values, so they must run in
 * that order. Submitting needs both validateInput to pass and avatarUploaded to be true. The
 * service answers through the ServiceListener callbacks, where FAULTINESS moves on to
 * MainActivity.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.OtherLogin;
import com.syvetia.yuexia.common.util.KeyboardUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.common.view.GalleryDialog;
import com.syvetia.yuexia.common.view.date.WheelDateDialog;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.service.ServiceListener;

public class WriteDataActivity  extends BaseActivity implements ServiceListener {
    /**
     * Extra keys are shared between the two start methods and initViews; FLAG_KEY carries the
     * login type, which is 1 for the phone flow.
     */
    private static final String PHONE = "phone";
    private static final String VERIFY_KEY = "verify";
    private static final String USER_ID_KEY = "user_id";
    private static final String FLAG_KEY = "flag";
    private static final String MAP_INFO_KEY = "map_info";
    private static final String PASSWORD = "password";

    ImageView avatarView;
    private EditText nickNameInput;
    private TextView maleView;
    private TextView femaleView;
    private TextView ageView;
    private EditText signatureInput;
    private Button submitButton;

    /**
     * The false default is short-lived, because initData calls setGender(true), so male is shown
     * as preselected.
     */
    private boolean isMale = false;
    private String phone="";
    private String verifyCode="";
    int userId = 0;
    private int loginType = 1;
    private OtherLogin otherLogin;
    /**
     * Sent unchanged in submitRegistration and handed to the date picker; setBirthday only updates
     * ageView and never assigns this field.
     */
    String birthday = "";
    String avatarPath;
    GalleryDialog avatarDialog;
    /**
     * Submit is refused with a toast while this stays false, even when every field is valid.
     */
    boolean avatarUploaded = false;
    private String password = "";
    private String signature = "";

    /**
     * Phone flow: the flag is fixed at 1 and no OtherLogin extra is added, so submitRegistration
     * adds no third-party id.
     */
    public static void start(Activity activity, String phone, String verifyCode, String password, int userId) {
        Intent intent = new Intent(activity, WriteDataActivity.class);
        intent.putExtra(PHONE, phone);
        intent.putExtra(VERIFY_KEY, verifyCode);
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(PASSWORD, password);
        intent.putExtra(FLAG_KEY, 1);
        activity.startActivity(intent);
    }

    /**
     * loginType goes in FLAG_KEY and later picks the id field: 2 gives weiBoUid, 3 gives qqOpenId
     * and 4 gives wxOpenId; OtherLogin is read back with getSerializableExtra.
     */
    public static void startWithOtherLogin(Activity activity, OtherLogin otherLogin, int loginType, int userId) {
        Intent intent = new Intent(activity, WriteDataActivity.class);
        intent.putExtra(FLAG_KEY, loginType);
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(MAP_INFO_KEY, otherLogin);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_person_icon: {
                avatarDialog = new GalleryDialog(this, new WriteDataAvatarListener(this));
                avatarDialog.show();
                break;
            }

            case R.id.tv_age_value: {
                showBirthdayPicker();
                break;
            }

            case R.id.sex_layout: {
                // Proposes the opposite of the current gender; isMale is not changed here, and the
                // proposed value only goes to the confirm dialog's listener.
                confirmGender(!isMale);
                break;
            }

            case R.id.btn_submit: {
                // Validation runs before the upload check, and the keyboard is hidden whenever
                // validation passes, even if the avatar upload has not finished.
                if (validateInput(true)) {
                    if (avatarUploaded) {
                        submitRegistration(loginType);
                    } else {
                        showToast("头像还未上传成功， 请稍后");
                    }
                    KeyboardUtils.hideKeyboardFromFocus(this);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while the gallery dialog is showing; any result that arrives
        // after it closes is ignored here.
        if (avatarDialog != null && avatarDialog.isShowing()) {
            avatarDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void confirmGender(boolean isMale) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.showConfirmDialog(this, "提示", "性别确定后将无法修改，" + "请认真选择？",
                new WriteDataConfirmListener(this, isMale));
        commonDialog.show();
    }

    @Override
    public void initViews() {
        // Missing extras fall back to userId 0 and loginType 1; in the third-party flow phone,
        // verifyCode and password come back null.
        userId = getIntent().getIntExtra(USER_ID_KEY, 0);
        phone = getIntent().getStringExtra(PHONE);
        verifyCode = getIntent().getStringExtra(VERIFY_KEY);
        password = getIntent().getStringExtra(PASSWORD);
        loginType = getIntent().getIntExtra(FLAG_KEY, 1);
        otherLogin = (OtherLogin) getIntent().getSerializableExtra(MAP_INFO_KEY);
        // The layout is set here, so the findViewById calls in initData depend on this method
        // running first.
        setContentView(R.layout.activity_aas_write_data_layout);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.title_txt)).setText("确认资料");

        avatarView = (ImageView) findViewById(R.id.iv_person_icon);
        nickNameInput = (EditText) findViewById(R.id.et_nick_name);
        maleView = (TextView) findViewById(R.id.sex_male);
        femaleView = (TextView) findViewById(R.id.sex_female);
        ageView = (TextView) findViewById(R.id.tv_age_value);
        signatureInput = (EditText) findViewById(R.id.et_signature);
        submitButton = (Button) findViewById(R.id.btn_submit);


        submitButton.setOnClickListener(this);
        ageView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);

        setSubmitEnabled(true);

        setGender(true);
    }

    @Override
    public void initListeners() {
        // Only third-party logins are prefilled; a sex value other than "M" selects female.
        if (loginType != 1 && otherLogin != null) {
            nickNameInput.setText(otherLogin.nickName + "");
            // Moves the cursor to the end of the prefilled nickname.
            nickNameInput.setSelection(nickNameInput.getText().length());
            if (otherLogin.sex.equals("M")) {
                setGender(true);
            } else {
                setGender(false);
            }
        }
    }

    /**
     * Updates both views together, so exactly one of them shows the selected drawable with
     * white_70 text and the other shows black_30.
     */
    final void setGender(boolean isMale) {
        this.isMale = isMale;

        maleView.setBackgroundResource(isMale ? R.drawable.icon_aas_male_s
                : R.drawable.icon_aas_male);
        maleView.setTextColor(getResources().getColor(
                isMale ? R.color.white_70 : R.color.black_30));

        femaleView.setBackgroundResource(isMale ? R.drawable.icon_aas_female
                : R.drawable.icon_aas_female_s);
        femaleView.setTextColor(getResources().getColor(
                !isMale ? R.color.white_70 : R.color.black_30));
    }

    private void submitRegistration(int type) {
        // Trailing line breaks are stripped before the signature is copied into the request.
        setSignature(signatureInput.getText().toString());

        LoginUser loginUser = new LoginUser();
        loginUser.loginType = type;
        loginUser.mobile = this.phone;
        loginUser.password = password;
        // The nickname is sent trimmed, but validateInput measures its length untrimmed.
        loginUser.nick = nickNameInput.getText().toString().trim();
        loginUser.gender = isMale ? "M" : "F";
        loginUser.birthday = birthday;
        loginUser.sign = this.signature;
        loginUser.id = userId;

        // The parameter and the field hold the same value here, since the only caller passes
        // loginType.
        if (loginType != 1 && otherLogin != null) {
            if (loginType == 3) { //qq
                loginUser.qqOpenId = otherLogin.openId;
            } else if (loginType == 2) { // 微博
                loginUser.weiBoUid = otherLogin.uid;
            } else if (loginType == 4) { //微信
                loginUser.wxOpenId = otherLogin.openId;
            }
        }
        // The loading indicator stays up until a result callback dismisses it; onResultIntObject
        // does not dismiss it.
        showLoading();
        appManager.getServiceManager().getUserService().register(loginUser, this);
    }

    // Stores the signature with all trailing line breaks removed
    private void setSignature(String signature) {
        if (!TextUtils.isEmpty(signature)) {
            // Removes one trailing "\n" per call and recurses: "hi\n\n" becomes "hi\n" and then
            // "hi"; "\n" becomes "", which ends in the empty branch.
            int lastIndex = signature.lastIndexOf("\n");
            if (lastIndex == signature.length() - 1) {
                signature = signature.substring(0, signature.length() - 1);
                setSignature(signature);
            } else {
                this.signature = signature;
            }
        } else {
            this.signature = "";
        }
    }

    private void showBirthdayPicker() {
        // The current birthday string is passed in, presumably so the wheel can open at the
        // previous choice.
        new WheelDateDialog(this, birthday, new WriteDataDateListener(this)).show();
    }

    /**
     * Expects three dash-separated numeric parts: "1995-03-07" is shown as "1995 - 3 - 7  (…)"
     * because parseInt drops leading zeros. Input with any other number of parts is ignored, and a
     * non-numeric part throws NumberFormatException.
     */
    final void setBirthday(String dateStr) {
        if (dateStr != null && dateStr.length() > 0) {
            String[] split = dateStr.split("-");
            if (split.length == 3) {
                int year = Integer.parseInt(split[0]);
                int month = Integer.parseInt(split[1]);
                int day = Integer.parseInt(split[2]);
                ageView.setText(new StringBuilder().append(year)
                        .append(" - ").append(month).append(" - ").append(day)
                        .append("  (").append(TimeUtil.getConstellation(month, day))
                        .append(")").toString());
            }
        }
    }

    private void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    /**
     * Checks run in order and only the first failure shows a toast; the empty-age check reads the
     * displayed text, not the birthday field.
     */
    private boolean validateInput(boolean showToast) {
        boolean valid = false;

        if (TextUtils.isEmpty(avatarPath)) {
            if (showToast) {
                showToast("请选择用户头像");
            }
        } else if (TextUtils.isEmpty(nickNameInput.getText().toString().trim())) {
            if (showToast) {
                showToast("请输入用户昵称");
            }
        } else if (TextUtils.isEmpty(ageView.getText())) {
            if (showToast) {
                showToast("请选择出生日期");
            }
        } else if (showToast && (nickNameInput.getText().length() < 1 ||
                nickNameInput.getText().length() > 32)) {
            showToast("昵称1-32个字符");
        } else {
            valid = true;
        }

        return valid;
    }

    @Override
    public void onResultIntObject(ActionTypes arg0, int arg1, Object arg2) {
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object arg1, int code) {
        // Any result of this shape only clears the loading indicator.
        dismissLoading();
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object arg1, Object arg2) {
        dismissLoading();
        switch (type) {
            // FAULTINESS is the outcome that leaves registration. arg2 is cast to LoginUser, and
            // when it is null MainActivity is opened without a task.
            case FAULTINESS: {
                LoginUser loginUser = (LoginUser) arg2;
                if (arg2 != null) {
                    MainActivity.start(this, loginUser.task);
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                // The static references to the register and login screens are finished here, so
                // they close together with this activity.
                if (RegisterActivity.currentActivity != null) {
                    RegisterActivity.currentActivity.finish();
                }
                if (LoginActivity.activeInstance != null) {
                    LoginActivity.activeInstance.finish();
                }
                finish();
                break;
            }
        }
    }
}
