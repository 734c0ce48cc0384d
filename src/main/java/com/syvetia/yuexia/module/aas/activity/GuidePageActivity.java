/*
 * Shows the guide pages in a ViewPager backed by GuidePagerAdapter, whose last page opens login;
 * initData finds the pager in the layout set by initViews, so that call must come first.
 */
package com.syvetia.yuexia.module.aas.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.module.aas.guide.GuidePagerAdapter;

public class GuidePageActivity extends BaseActivity {
	private ViewPager viewPager;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_guide_page_layout);
	}

	@Override
	public void initData() {
        viewPager = (ViewPager) findViewById(R.id.guidePages);
        //设置ViewPager适配器
		viewPager.setAdapter(new GuidePagerAdapter(this));
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void initListeners() {

	}
}
