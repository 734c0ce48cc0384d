/*
 * Game hub screen: it sets up a back button and a title, and makes two layout areas open
 * CrazyAdventureActivity and GuessGameActivity. All three click targets go through the single
 * onClick.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;

/**
 * 游戏Controller类
 */
public class GameActivity extends BaseActivity {

    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_game);
    }

    @Override
    public void initData() {
        Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(this);

        ((TextView) findViewById(R.id.title_txt)).setText(R.string.game_center);

        findViewById(R.id.adventure_layout).setOnClickListener(this);
        findViewById(R.id.guess_brand_layout).setOnClickListener(this);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.adventure_layout:
                startActivity(new Intent(this, CrazyAdventureActivity.class));
                break;
            case R.id.guess_brand_layout:
                startActivity(new Intent(this, GuessGameActivity.class));
                break;
        }
    }
}
