/*
 * Lets the user edit a discussion group's name. start passes the Group and opens this screen for a
 * result, and initListeners fills the field with the current name. Save checks the trimmed text
 * before sending it to the group service, with this activity as the listener. The service's
 * two-object callback is handled as success and returns the new name to the caller; the
 * object-and-count callback is handled as failure.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.logic.service.ServiceListener;

/**
 * 修改讨论组名称
 *
 */
public class ModifyGroupNameActivity extends BaseActivity implements ServiceListener {

    /**
     * The caller gets this request code in onActivityResult, together with the "name" extra on
     * success.
     */
    public static final int REQUEST_CODE_MODIFY_NAME = 60001;

    private EditText nameEdit;
    private Group group;

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException; the result goes
     * back to that activity.
     */
    public static void start(Context context, Group group) {
        Intent intent = new Intent(context, ModifyGroupNameActivity.class);
        intent.putExtra("Group", group);
        ((BaseActivity) context).startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_modify_group_name_layout);
    }

    @Override
    public void initData() {
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText("修改讨论组名称");

        TextView rightTxt = (TextView) findViewById(R.id.right_txt);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setText(getString(R.string.save));
        rightTxt.setOnClickListener(this);

        findViewById(R.id.btn_name_cancel).setOnClickListener(this);

        nameEdit = (EditText) findViewById(R.id.name_edit);
    }

    @Override
    public void initListeners() {
        // Without extras, group stays null and the field stays empty, so a later save sends
        // nothing.
        if (getIntent() != null && getIntent().getExtras() != null) {
            group = (Group) getIntent().getExtras().get("Group");
            nameEdit.setText(group.name);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_txt:
                submitName();
                break;
            case R.id.btn_name_cancel:
                nameEdit.setText("");
                break;
        }
    }

    private void submitName() {
        // The text is trimmed first, so "  abc  " is checked and sent as "abc", and input made
        // only of spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入讨论组名");
        } else if (name.length() < 1 || name.length() > 16) {
            // The upper limit is 16 characters after trimming; a 17-character name gets this toast
            // and nothing is sent.
            showToast("讨论组名需填写1-16位字符");
        } else {
            // 提交服务器
            if (group != null) {
                // Loading is shown only when a request is actually sent; the success and failure
                // callbacks below dismiss it.
                showLoading();
                appManager.getServiceManager().getGroupService()
                        .modifyName(group.id, name, this);
            }
        }
    }

    @Override
    public void onResultIntObject(ActionTypes actionTypes, int code, Object obj) {
    }

    @Override
    public void onResultObjectInt(ActionTypes actionTypes, Object data, int count) {
        dismissLoading();
        showToast("修改讨论组名失败");
    }

    @Override
    public void onResultObjectObject(ActionTypes actionTypes, Object data, Object obj) {
        dismissLoading();
        showToast("修改讨论组名成功");
        Intent intent = new Intent();
        // The returned name is read from the field again when the callback arrives, trimmed the
        // same way as when it was submitted.
        intent.putExtra("name", nameEdit.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
