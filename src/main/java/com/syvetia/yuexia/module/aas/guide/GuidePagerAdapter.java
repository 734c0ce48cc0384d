/*
 * Supplies a ViewPager with three full-screen image pages, built once in the constructor and
 * reused as the pager adds and removes them. The last page gets a click listener that moves to
 * login. The context must be an Activity, because that listener finishes it.
 */
package com.syvetia.yuexia.module.aas.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvetia.yuexia.R;

import java.util.ArrayList;

/**
 * 文件名：GuidePagerAdapter.java
 * 描述：引导页slider
 */

public class GuidePagerAdapter extends PagerAdapter {
	private ArrayList<View> pages = new ArrayList<>();

	Activity activity;
	public GuidePagerAdapter(Context context) {
		super();
		// The cast throws ClassCastException for a context that is not an Activity.
		activity = (Activity) context;
		pages.clear();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView page1 = new ImageView(context);
		page1.setLayoutParams(params);
		page1.setBackgroundResource(R.drawable.guide_1);
		pages.add(page1);

		ImageView page2 = new ImageView(context);
		page2.setLayoutParams(params);
		page2.setBackgroundResource(R.drawable.guide_2);
		pages.add(page2);

		ImageView page3 = new ImageView(context);
		page3.setLayoutParams(params);
		page3.setBackgroundResource(R.drawable.guide_3);
		pages.add(page3);
	}

	public ArrayList<View> getPages() {
		return pages;
	}

	public void setPages(ArrayList<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are their own keys: instantiateItem returns the view itself, so an identity
		// comparison matches them.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * Removes by position from the same list, so the pages list must not be replaced between
	 * adding and removing a page.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View page = pages.get(position);
		// Only the final position, index 2 with three pages, gets the listener, and it is set
		// again each time that page is instantiated.
		if (position == pages.size() - 1) {
			// 绑定点击事件
			page.setOnClickListener(new GuideLoginClickListener(this));
		}
		((ViewPager) container).addView(page);
		return page;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void finishUpdate(View container) {

	}
}
