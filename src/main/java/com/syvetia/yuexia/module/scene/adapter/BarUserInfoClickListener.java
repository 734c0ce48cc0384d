/*
 * Click handler that opens the profile screen for the user captured when the listener was built,
 * using the adapter's context.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class BarUserInfoClickListener implements View.OnClickListener {

	final BarAdapter owner;
	private final User user;

	BarUserInfoClickListener(BarAdapter owner, User user) {
		this.owner = owner;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		UserInfoActivity.start(owner.mContext, user);
	}
}
