/*
 * Click handler that opens the profile of the user captured when the vote result row was bound,
 * from the adapter's context.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class VoteResultHeadClickListener implements View.OnClickListener {

	final VoteResultAdapter owner;
	private final User user;

	VoteResultHeadClickListener(VoteResultAdapter owner, User user) {
		this.owner = owner;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		UserInfoActivity.start(((VoteResultAdapter)owner).mContext, user);
	}
}
