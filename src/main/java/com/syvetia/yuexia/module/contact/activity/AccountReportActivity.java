/*
 * Lets the user report an account. start() puts the target userId, type and contentId into the
 * Intent, and initViews reads them back. initData wires the title bar and five reason rows to
 * onClick, where tapping a row flips its CheckBox. Tapping complete builds a comma-joined reason
 * from the ticked boxes and sends it with those three values to the user service's reportAccount,
 * with this activity as listener. All three callbacks dismiss the loading indicator, but only the
 * success callback closes the screen.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.logic.service.ServiceListener;

public class AccountReportActivity extends BaseActivity implements ServiceListener{

    private View mainLayout;
    private int userId;
    private int type;
    private String contentId;
    private CheckBox eroticismCheck;
    private CheckBox cheatCheck;
    private CheckBox harassCheck;
    private CheckBox tortCheck;
    private CheckBox elseCheck;

    /**
     * Static launcher, so callers need not know the extra keys; initViews reads the same three
     * keys back.
     */
    public static void start(Context from, int userId, int type, String contentId) {
        Intent intent = new Intent(from, AccountReportActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("type", type);
        intent.putExtra("contentId", contentId);
        from.startActivity(intent);
    }

    @Override
    public void initViews() {
        // If an extra is missing, userId and type stay 0 and contentId stays null, and those
        // values are still sent with a report.
        userId = getIntent().getIntExtra("userId", 0);
        type = getIntent().getIntExtra("type", 0);
        contentId = getIntent().getStringExtra("contentId");
        setContentView(R.layout.activity_account_report_layout);
    }

    @Override
    public void initData() {

        // 返回按钮
        Button backButton = (Button) findViewById(R.id.left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // 标题
        TextView titleText = (TextView) findViewById(R.id.title_txt);
        titleText.setText("");

        // 完成按钮
        TextView completeButton = (TextView) findViewById(R.id.right_txt);
        completeButton.setText(getString(R.string.complete));
        completeButton.setOnClickListener(this);

        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_txt).setOnClickListener(this);
        findViewById(R.id.report_eroticism).setOnClickListener(this);
        findViewById(R.id.report_cheat).setOnClickListener(this);
        findViewById(R.id.report_harass).setOnClickListener(this);
        findViewById(R.id.report_tort).setOnClickListener(this);
        findViewById(R.id.report_else).setOnClickListener(this);

        eroticismCheck = (CheckBox) findViewById(R.id.check_eroticism);
        cheatCheck = (CheckBox) findViewById(R.id.check_cheat);
        harassCheck = (CheckBox) findViewById(R.id.check_harass);
        tortCheck = (CheckBox) findViewById(R.id.check_tort);
        elseCheck = (CheckBox) findViewById(R.id.check_else);

        // The boxes also send their clicks to onClick, but their ids match no case there, so
        // tapping a box directly relies on the CheckBox toggling itself. The row ids above toggle
        // it in code instead.
        eroticismCheck.setOnClickListener(this);
        cheatCheck.setOnClickListener(this);
        harassCheck.setOnClickListener(this);
        tortCheck.setOnClickListener(this);
        elseCheck.setOnClickListener(this);

        mainLayout = findViewById(R.id.main_layout);
    }

    @Override
    public void initListeners() {

    }

    private void handleRequest(int request) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_txt:
                // The labels are joined by commas. For example, ticking the first and third boxes
                // gives "色情,敏感信息", the second and fifth "欺诈骗钱,广告".
                String reason = "";
                if (eroticismCheck.isChecked()) {
                    reason = "色情";
                }
                if (cheatCheck.isChecked()) {
                    reason += "," + "欺诈骗钱";
                }
                if (harassCheck.isChecked()) {
                    reason += "," + "敏感信息";
                }
                if (tortCheck.isChecked()) {
                    reason += "," + "侵权";
                }
                if (elseCheck.isChecked()) {
                    reason += "," + "广告";
                }
                // Only the first label is added without a comma, so when the first box is unticked
                // the string starts with one. For example, ticking only the fourth box gives
                // ",侵权", which is trimmed here to "侵权".
                if (reason.startsWith(",")) {
                    reason = reason.substring(1);
                }
                // With no box ticked the reason stays empty, so nothing is sent and no message is
                // shown.
                if (!TextUtils.isEmpty(reason)) {
                    showLoading();
                    appManager.getLogic().getUserService().reportAccount(userId, type, reason, contentId, this);
                }
                break;
            case R.id.report_eroticism:
                // Inverts the box's current state; the four cases below do the same for their own
                // boxes.
                eroticismCheck.setChecked(!eroticismCheck.isChecked() ? true : false);
                break;
            case R.id.report_cheat:
                cheatCheck.setChecked(!cheatCheck.isChecked() ? true : false);
                break;
            case R.id.report_harass:
                harassCheck.setChecked(!harassCheck.isChecked() ? true : false);
                break;
            case R.id.report_tort:
                tortCheck.setChecked(!tortCheck.isChecked() ? true : false);
                break;
            case R.id.report_else:
                elseCheck.setChecked(!elseCheck.isChecked() ? true : false);
                break;
        }
    }

    @Override
    public void onResultObjectObject(ActionTypes type, Object source, Object result) {
        dismissLoading();
        showToast("举报成功，感谢你为净化网络作出的贡献");
        finish();
    }

    @Override
    public void onResultObjectInt(ActionTypes type, Object source, int result) {
        dismissLoading();
        // The activity and its ticked boxes stay as they are, so tapping complete again resends
        // the same reason.
        showToast("举报失败，请检查当前网络状态");
    }

    @Override
    public void onResultIntObject(ActionTypes type, int resultCode, Object result) {
        // This callback only clears the loading indicator; no toast is shown and the screen stays
        // open.
        dismissLoading();
    }

}
