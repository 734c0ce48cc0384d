/*
 * Keeps a stack of page objects so a page can be found by type or all pages closed together.
 * register adds a page only if it is not already present. unregister finishes an Activity page and
 * removes it. findPage searches from the most recently added entry, and finishAll finishes every
 * Activity and empties the stack.
 */
package com.syvetia.yuexia.logic;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.syvetia.yuexia.common.util.Logger;

import java.util.Stack;

public class PageManager {
	private static final String TAG = PageManager.class.getName();

	/** 在堆栈里面的页面 */
	private Stack<Object> pages = new Stack<Object>();

	/**
	 * 函数说明：
	 * 
	 * 删除页面
	 */
	public void unregister(Object page) {
		if (page != null) {

			if (page instanceof Activity) {
				((Activity) page).finish();
			} else if (page instanceof FragmentActivity) {
				((FragmentActivity) page).finish();
			}

			pages.remove(page);
			Logger.debug(TAG,
					"PageManager.removePage 移除页面:" + page.getClass().getName());
		}
	}

	/**
	 * 函数说明：
	 * 
	 * 将页面添加到页面队列
	 */
	public void register(Object page) {
		// contains uses equals, so a page registered twice is kept once. A new null page is added
		// and then throws NullPointerException at getClass.
		if (!pages.contains(page)) {
			pages.add(page);
			Logger.debug(TAG,
					"PageManager.addPage 添加新页面:" + page.getClass().getName());
		} else {
			Logger.debug(TAG, "PageManager.addPage 页面已存在");
		}
	}

	/**
	 * 函数说明：
	 * 
	 * 返回最后加入堆栈的该类页面，没有时返回 null
	 */
	public Object findPage(Class<?> type) {
		// Scanning from the top makes the newest match win: with pages A1, B, A2, a search for A's
		// class returns A2.
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (type.isInstance(pages.get(i))) {
				return pages.get(i);
			}
		}
		return null;
	}

	/**
	 * 函数说明：
	 * 
	 * 销毁所有的页面
	 */
	public void finishAll() {
		int total = pages.size();
		for (int i = 0; i < total; i++) {
			Object page = pages.get(i);
			if (page instanceof Activity){
				((Activity) page).finish();
			} else if (page instanceof FragmentActivity) {
				((FragmentActivity) page).finish();
			}
		}
		pages.clear();
	}
}
