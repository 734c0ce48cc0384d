/*
 * Screen for wiping chat history. It shares its layout with the video-cache screen but only sets
 * the title, leaving the layout's own prompt text. Submit opens a confirmation dialog, and
 * ClearChatDialogListener clears the messages and closes this activity; the back button finishes
 * at once.
 */
package com.syvetia.yuexia.module.setting.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.view.CommonDialog;

/**
 * 清除聊天记录
 */
public class ClearChattingHistoryActivity extends BaseActivity {
    @Override
    public void initViews() {
        setContentView(R.layout.activity_setting_clear_chatting_history_layout);
    }

    @Override
    public void initData() {
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_txt);
        tvTitle.setText(getString(R.string.empty_chat_history));

        findViewById(R.id.btn_sumbit).setOnClickListener(this);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn://返回
                finish();
                break;
            case R.id.btn_sumbit:
                // Deletion waits for the dialog's confirm callback, so cancelling leaves every
                // message in place.
                CommonDialog dialog = new CommonDialog(this);
                dialog.showConfirmDialog(this, "清除聊天记录", "是否删除所有聊天记录", new ClearChatDialogListener(this));
                dialog.show();
                break;
        }
    }
}
