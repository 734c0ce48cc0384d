/*
 * Rules screen for the card game. Only the back button is given a click listener, and any click it
 * reports closes the activity.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;

/**
 * 猜牌规则Controller类
 */
public class GuessGameRuleActivity extends BaseActivity {

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_guess_rule_layout);
    }

    @Override
    public void initData() {
        findViewById(R.id.left_btn).setOnClickListener(this);
    }

    @Override
    public void initListeners() {
    }
}
