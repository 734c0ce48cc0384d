/*
 * Edits the remark kept for a contact. start() passes the User as an extra and launches for a
 * result, and initListeners reads it back and pre-fills the text box. Tapping complete sends the
 * text to modifyRemark only when it differs from the stored remark; otherwise the screen simply
 * closes. On success the new text is written into mUser and the User is returned with
 * RESULT_REMARK_UPDATED; on failure the screen stays open.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.service.ServiceListener;

/**
 * 修改联系人备注
 */
public class ModifyUserNoteActivity extends BaseActivity implements ServiceListener{

    /**
     * Result code set only after a successful save; start() launches with request code 0.
     */
    public static final int RESULT_REMARK_UPDATED = 6000;

    private EditText remarkEdit;
    private User mUser;

    public static void start(Activity from, User user) {
        Intent intent = new Intent(from, ModifyUserNoteActivity.class);
        intent.putExtra("User", user);
        from.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appManager.setActivityCallback(null);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_modify_user_note_layout);
    }

    @Override
    public void initData() {

        // 返回按钮
        Button backButton = (Button) findViewById(R.id.left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // 标题
        TextView titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText("设置备注");

        // 完成按钮
        TextView completeButton = (TextView) findViewById(R.id.right_txt);
        completeButton.setText(getString(R.string.complete));
        completeButton.setOnClickListener(this);

        remarkEdit = (EditText) findViewById(R.id.name_edit);

        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void initListeners() {

        // Empties appManager's activity list and then registers only this screen, so activities
        // tracked before it are dropped from that list.
        appManager.getActivities().clear();
        appManager.addActivity(this);

        // 获取传递过来的用户信息
        Intent intent = getIntent();
        if (intent != null) {
            // getExtras() is used directly, so the Intent must carry extras; start() always adds
            // "User".
            mUser = (User) intent.getExtras().get("User");
            if (mUser != null) {
                remarkEdit.setText(mUser.remark);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_txt:// 完成
                String remark = remarkEdit.getText().toString();
                // Relies on mUser having been read in initListeners. If the stored remark is null,
                // even an empty box counts as different and is sent.
                if (!remark.equals(mUser.remark)) {
                    showLoading();
                    appManager.getLogic().getUserService().modifyRemark(mUser.id,
                            remark, this);
                } else {
                    finish();
                }
                break;
            case R.id.cancel_btn:
                remarkEdit.setText("");
                break;
        }
    }


    @Override
    public void onResultObjectObject(ActionTypes type, Object source, Object result) {

        dismissLoading();

        showToast("设置备注成功");

        Intent intent = new Intent();
        intent.putExtra("User", mUser);
        mUser.remark = remarkEdit.getText().toString();
        setResult(RESULT_REMARK_UPDATED, intent);

        finish();
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object source, int result) {

        dismissLoading();

        // The typed text stays in the box, so tapping complete again retries.
        showToast("备注失败，请检查当前网络状态");
    }

    @Override
    public void onResultIntObject(ActionTypes type, int resultCode, Object result) {
        dismissLoading();
    }
}
