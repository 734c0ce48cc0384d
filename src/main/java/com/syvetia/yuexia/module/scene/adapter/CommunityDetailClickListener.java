/*
 * Click handler that opens the community detail screen with the row position and the message. The
 * adapter's context must be an Activity, or the cast throws.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.common.bean.BarMessage;
import com.syvetia.yuexia.module.scene.activity.SceneCommunityDetailActivity;

class CommunityDetailClickListener implements View.OnClickListener {

	final SceneCommunityAdapter owner;
	private final int position;
	private final BarMessage message;

	CommunityDetailClickListener(SceneCommunityAdapter owner, int position, BarMessage message) {
		this.owner = owner;
		this.position = position;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		SceneCommunityDetailActivity.start((Activity)owner.mContext, position, message);
	}
}
