/*
 * Click handler that opens the profile of the user at the captured position. The user is looked up
 * in the ranking adapter's userList at click time, and a null entry is ignored.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class RankingItemClickListener implements View.OnClickListener {

	final RankingAdapter owner;
	private final int position;

	RankingItemClickListener(RankingAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if(owner.userList.get(position) != null  ){
			UserInfoActivity.start(owner.mContext, owner.userList.get(position));
		}
	}
}
