/*
 * Opens the user profile page for the user held by the store activity when the bound view is
 * tapped.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.view.View;

import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class StoreUserInfoClickListener implements View.OnClickListener {

	final StoreActivity activity;

	StoreUserInfoClickListener(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		UserInfoActivity.start(activity, activity.user);
	}
}
