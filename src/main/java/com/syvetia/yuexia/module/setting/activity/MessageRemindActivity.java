/*
 * Shows three message-notification switches backed by the settings keys MsgSetNotify, MsgSetSound
 * and MsgSetTip. initData finds the check boxes and attaches one shared
 * MessageRemindCheckListener. initListeners loads each stored value, defaulting to true when none
 * is saved. Every later toggle is written back at once by the listener, so there is no save
 * button.
 */
package com.syvetia.yuexia.module.setting.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;

/**
 * 消息提醒设置
 */
public class MessageRemindActivity extends BaseActivity {

    private CheckBox newMessageCheck, voiceCheck, shakeCheck;
    /**
     * One listener instance serves all three boxes and tells them apart by view id.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new MessageRemindCheckListener(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_setting_message_remind_layout);
    }

    @Override
    public void initData() {
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.title_txt);
        tv.setText(getString(R.string.message_remind));

        newMessageCheck = (CheckBox) findViewById(R.id.cb_new_message);
        voiceCheck = (CheckBox) findViewById(R.id.cb_voice);
        shakeCheck = (CheckBox) findViewById(R.id.cb_shake);

        newMessageCheck.setOnCheckedChangeListener(checkChangeListener);
        voiceCheck.setOnCheckedChangeListener(checkChangeListener);
        shakeCheck.setOnCheckedChangeListener(checkChangeListener);

    }

    @Override
    public void initListeners() {
        // Needs the boxes found in initData first. Because the listener is then already attached,
        // a setChecked that changes a box writes the loaded value back under the same key, leaving
        // the stored settings as they were.
        newMessageCheck.setChecked(appManager.getSettingsManager().getBoolean("MsgSetNotify", true));
        voiceCheck.setChecked(appManager.getSettingsManager().getBoolean("MsgSetSound", true));
        shakeCheck.setChecked(appManager.getSettingsManager().getBoolean("MsgSetTip", true));
    }
}
