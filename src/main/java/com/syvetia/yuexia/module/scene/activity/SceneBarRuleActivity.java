/*
 * Shows a static rules page with a back button; the isDiscovery extra chooses between two layouts,
 * and the title is the same for both. The extra is read in initViews because it must be known
 * before setContentView.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;

public class SceneBarRuleActivity extends BaseActivity{
    private boolean isDiscovery = false; 
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.left_btn:
            finish();
            break;
		}
	}

	@Override
	public void initViews() {
		if (this.getIntent().getExtras() != null) {
			isDiscovery = this.getIntent().getExtras().getBoolean("isDiscovery", false);
		}
        if (isDiscovery) {
        	setContentView(R.layout.activity_discovery_ranking_rule_layout);
        	
        } else {
        	setContentView(R.layout.activity_ranking_rule_layout);	
        	
        }
	}

	@Override
	public void initData() {
		Button leftBtn = (Button) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        leftBtn.setVisibility(View.VISIBLE);
        
        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText("如何成为女神");
	}

	@Override
	public void initListeners() {
		
	}
	
    /**
     * Starts the page without expecting a result; any Context works, since only startActivity is
     * used.
     */
    public static void start(Context context, boolean isDiscovery) {
        Intent intent = new Intent(context, SceneBarRuleActivity.class);
        intent.putExtra("isDiscovery", isDiscovery);
        context.startActivity(intent);
    }
}
