/*
 * Finds a user by numeric id so they can be added as a friend; the QR scanner is offered as a
 * second route. Tapping search parses the typed text to an int and calls the user service's
 * searchUser, with this activity as listener. A non-null User result opens UserInfoActivity, and
 * error codes are turned into toasts. ClearSearchClickListener and SearchTextWatcher read
 * searchEdit and clearButton directly, so those fields are package-private.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.discover.activity.ZXingCaptureActivity;

public class ContactAddActivity extends BaseActivity implements ServiceListener {

    Button clearButton;
    EditText searchEdit;

    public static void start(Context from) {
        Intent intent = new Intent(from, ContactAddActivity.class);
        from.startActivity(intent);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_contact_add_layout);
    }

    @Override
    public void initData() {

        TextView titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText(R.string.add_friends);

        // 返回按钮
        Button backButton = (Button) findViewById(R.id.left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // 输入框
        searchEdit = (EditText) findViewById(R.id.search_edit);

        // 清除输入
        clearButton = (Button) findViewById(R.id.search_clear_btn);

        // 搜索按钮
        findViewById(R.id.search_txt).setOnClickListener(this);

        // 扫描二维码添加好友
        findViewById(R.id.ll_scan_add).setOnClickListener(this);
    }

    /**
     * searchEdit and clearButton must already have been looked up by initData; otherwise both
     * calls below hit null fields.
     */
    @Override
    public void initListeners() {

        // 清除搜索内容的点击事件监听器
        clearButton.setOnClickListener(new ClearSearchClickListener(this));

        // 搜索框变化的监听器
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:// 返回键
                finish();
                break;
            case R.id.search_txt:// 搜索键
                String number = searchEdit.getText().toString();
                // Only non-empty text reaches searchUser; whether it is a valid number is checked
                // there.
                if (!StringUtil.isNullOrEmpty(number)) {
                    searchUser();
                } else {
                    showToast("请输入正确的月下号");
                }
                break;
            case R.id.ll_scan_add:// 扫描二维码添加
                ZXingCaptureActivity.launch(this);
                break;
        }
    }

    /**
     * 根据月下号搜索用户
     */
    private void searchUser() {
        String searchText = searchEdit.getText().toString();
        if (!StringUtil.isNullOrEmpty(searchText)) {
            int id;
            // Text that is not a whole number, or that is too large for an int, throws here and is
            // rejected with a toast before any request is sent. Examples are "abc" and
            // "3000000000".
            try {
                id = Integer.parseInt(searchText);
            } catch (NumberFormatException e) {
                showToast("月下ID不合法");
                return;
            }
            showLoading();
            appManager.getLogic().getUserService().searchUser(id, this);
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object source, Object result) {

        dismissLoading();

        // A null result only ends the loading state; nothing is opened.
        if (result != null) {
            UserInfoActivity.start(this, (User)result);
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object source, int result) {

        dismissLoading();

        if (result == 30806) {// 用户不存在
            showToast("该用户不存在，请检查输入是否正确");
        } else if (result == 21001) {// 月下号不合法
            showToast("月下ID不合法");
        } else {
            // Any other error code falls through to a generic retry message.
            showToast("搜索失败，请重试！");
        }
    }

    @Override
    public void onResultIntObject(ActionTypes type, int resultCode, Object result) {
        dismissLoading();
    }
}
