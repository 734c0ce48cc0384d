package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager subclass that adds nothing; its only constructor is the two-argument one used when
 * inflating from XML.
 */
public class VideoViewPager extends ViewPager{

	public VideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
