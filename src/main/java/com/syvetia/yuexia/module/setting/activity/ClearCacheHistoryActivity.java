/*
 * Screen asking whether to delete all cached video. It borrows the chat-history layout, sets its
 * own title and prompt text, and sends both button clicks through onClick. Submit opens a
 * confirmation dialog whose ClearCacheDialogListener does the deleting and closes this screen,
 * while the back button just finishes.
 */
package com.syvetia.yuexia.module.setting.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.view.CommonDialog;

public class ClearCacheHistoryActivity extends BaseActivity {
    @Override
    public void initViews() {
        setContentView(R.layout.activity_setting_clear_chatting_history_layout);
    }

    @Override
    public void initData() {
        // Made visible explicitly and wired to this activity's onClick, like the submit button
        // below.
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_txt);
        tvTitle.setText(getString(R.string.empty_cache_history));

        TextView tvText = (TextView) findViewById(R.id.tv_text);
        tvText.setText("是否删除所有视频缓存记录?");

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
                // Nothing is deleted here; the dialog calls back into ClearCacheDialogListener,
                // which keeps this activity so it can toast and finish it.
                CommonDialog dialog = new CommonDialog(this);
                dialog.showConfirmDialog(this, "清除视频缓存", "是否删除视频缓存记录", new ClearCacheDialogListener(this));
                dialog.show();
                break;
        }
    }
}
