/*
 * Static rules screen; only the back button is given this activity as its click listener, and any
 * click it receives finishes the activity.
 */
package com.syvetia.yuexia.module.discover;

import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;

/**
 * 游戏玩法界面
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
