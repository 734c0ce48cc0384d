/*
 * Lets the user edit one profile field, either the nick or the sign, and sends the new value to
 * the user service. The launch intent's type picks which edit box is shown and which save path
 * runs. initData looks up the views, initListeners fills the chosen box from the login user, and
 * the save button calls updateUserInfo with this activity as listener. A result through
 * onResultObjectObject closes the screen, while one through onResultObjectInt dismisses the
 * loading indicator and shows a message but leaves it open.
 */
package com.syvetia.yuexia.module.my.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.logic.service.ServiceListener;

/**
 * Description \u4fee\u6539\u6635\u79f0\u6216\u4e2a\u6027\u7b7e\u540d
 */
public class UpdateInfoActivity extends BaseActivity implements ServiceListener {


    //\u8d85\u8fc732\u4f4d
    private static final int MAXIMUM_NICK = 32;
    /**
     * With MAXIMUM_NICK this makes an inclusive length range on the trimmed nick, so 1 to 32
     * characters pass and 33 fails.
     */
    private static final int MINIMUM_NICK = 1;
    /**
     * Callers pass one of these two values to launch.
     */
    public static final int NICK_TYPE = 1;
    public static final int SIGNATURE_TYPE = 2;

    private LinearLayout nickLayout;
    private Button nickCancelButton;
    private EditText nickEdit;

    private LinearLayout signatureLayout;
    private Button signatureCancelButton;
    private EditText signatureEdit;

    /**
     * Wherever type is tested against NICK_TYPE alone, any value other than NICK_TYPE takes the
     * signature path.
     */
    private int type = NICK_TYPE;
    private LoginUser loginUser;
    /**
     * Holds the signature with trailing newlines removed, set by setSignature just before it is
     * sent.
     */
    private String signatureText;

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, UpdateInfoActivity.class);
        // The key "type" must match the one initViews reads back.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // A missing extra falls back to NICK_TYPE.
        type = getIntent().getIntExtra("type", NICK_TYPE);
        setContentView(R.layout.activity_my_update_info_layout);
    }

    @Override
    public void initData() {
        Button leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.title_txt);

        TextView rightText = (TextView) findViewById(R.id.right_txt);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getString(R.string.save));
        rightText.setOnClickListener(this);

        nickLayout = (LinearLayout) findViewById(R.id.nick_layout);
        nickEdit = (EditText) findViewById(R.id.et_nick_name);
        nickCancelButton = (Button) findViewById(R.id.btn_name_cancel);
        nickCancelButton.setOnClickListener(this);

        signatureLayout = (LinearLayout) findViewById(R.id.signature_layout);
        signatureEdit = (EditText) findViewById(R.id.et_signature);
        signatureCancelButton = (Button) findViewById(R.id.btn_signature_cancel);
        signatureCancelButton.setOnClickListener(this);

        // Visibility checks each constant on its own, so a type of 3 hides both layouts while the
        // title still shows the signature string.
        nickLayout.setVisibility(type == NICK_TYPE ? View.VISIBLE : View.GONE);
        signatureLayout.setVisibility(type == SIGNATURE_TYPE ? View.VISIBLE : View.GONE);
        titleText.setText(getString(type == NICK_TYPE ? R.string.change_the_name : R.string.change_character_signature));
    }

    @Override
    public void initListeners() {
        // This reads nickEdit and signatureEdit, so it needs initData to have run first.
        loginUser = getLoginUser();
        if (type == NICK_TYPE) {
            nickEdit.setText(loginUser.nick == null ? "" : loginUser.nick);
            // Moves the cursor to the end of the filled-in text.
            nickEdit.setSelection(nickEdit.getText().toString().length());
        } else {
            signatureEdit.setText(loginUser.sign == null ? "" : loginUser.sign);
            signatureEdit.setSelection(signatureEdit.getText().toString().length());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn: {
                finish();
                break;
            }
            case R.id.right_txt: {
                // Only the field that matches type is saved; the hidden box is ignored.
                if (type == NICK_TYPE) {
                    saveNickname();
                } else {
                    saveSignature();
                }
                break;
            }
            case R.id.btn_name_cancel: {
                nickEdit.setText("");
                break;
            }
            case R.id.btn_signature_cancel: {
                signatureEdit.setText("");
                break;
            }
            default:
                break;
        }
    }

    /**
     * \u4fdd\u5b58\u540d\u5b57
     */
    private void saveNickname() {
        // Spaces at either end are trimmed, so input made only of spaces counts as empty.
        String nickname = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast("\u8bf7\u8f93\u5165\u6635\u79f0");
        } else if (nickname.length() < MINIMUM_NICK || nickname.length() > MAXIMUM_NICK) {
            showToast("\u6635\u79f0\u9700\u586b\u51991-32\u4f4d\u5b57\u7b26");
        } else {
            showLoading();
            // The sign and birthday are passed through from loginUser unchanged, so only the nick
            // changes.
            appManager.getServiceManager().getUserService().updateUserInfo(nickname, loginUser.sign, loginUser.birthday, this);
        }
    }

    /**
     * \u4fdd\u5b58\u7b7e\u540d
     */
    private void saveSignature() {
        // Unlike the nick, the signature is not trimmed and has no length check; empty text is
        // sent as "".
        setSignature(signatureEdit.getText().toString());
        showLoading();
        appManager.getServiceManager().getUserService().updateUserInfo(loginUser.nick, signatureText, loginUser.birthday, this);
    }

    private void setSignature(String signatureText) {
        if (!TextUtils.isEmpty(signatureText)) {
            // If the last newline is the final character, that newline is removed and the method
            // calls itself again. For example, "hi\n\n" becomes "hi\n" and then "hi". Text with no
            // newline gives -1, which is never length - 1, so it is stored as is.
            int lastEnterIndex = signatureText.lastIndexOf("\n");
            if (lastEnterIndex == signatureText.length() - 1) {
                setSignature(signatureText.substring(0, signatureText.length() - 1));
            } else {
                this.signatureText = signatureText;
            }
        } else {
            this.signatureText = "";
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object object1, Object object2) {
        // Both result callbacks dismiss the loading indicator started by the save methods.
        dismissLoading();
        switch (actionTypes) {
            case UPDATE_USER_INFO: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int i, Object object) {
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object object, int i) {
        // The message is chosen by type, and the screen stays open so the user can try again.
        dismissLoading();
        switch (actionTypes) {
            case UPDATE_USER_INFO: {
                showToast(type == NICK_TYPE ? "\u4fee\u6539\u7528\u6237\u540d\u5931\u8d25,\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\u72b6\u6001" : "\u4fee\u6539\u4e2a\u6027\u7b7e\u540d\u5931\u8d25,\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\u72b6\u6001");
                break;
            }
            default:
                break;
        }
    }
}
