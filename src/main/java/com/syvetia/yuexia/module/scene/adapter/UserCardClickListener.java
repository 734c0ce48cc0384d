/*
 * Click handler that opens the profile of the user captured when the community row was bound,
 * using the adapter's context.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserCardClickListener implements View.OnClickListener {

	final SceneCommunityAdapter owner;
	private final User user;

	UserCardClickListener(SceneCommunityAdapter owner, User user) {
		this.owner = owner;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		UserInfoActivity.start(owner.mContext, user);
	}
}
