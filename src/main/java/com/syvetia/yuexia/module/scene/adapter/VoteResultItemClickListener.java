/*
 * Click handler that opens the business card screen for a vote result row, offsetting the position
 * to index into the combined list.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.module.scene.activity.VoteBusinessCardActivity;

class VoteResultItemClickListener implements View.OnClickListener {

	final VoteResultAdapter owner;
	private final int position;

	VoteResultItemClickListener(VoteResultAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// getDisplayUsers puts the vote users first, so with 3 vote users row 0 maps to index 3;
		// with none the offset is 0.
		int voteNum = owner.voteUsers == null ? 0 : owner.voteUsers.size();
		VoteBusinessCardActivity.start((Activity)((VoteResultAdapter)owner).mContext, owner.draftActive, owner.getDisplayUsers(),
				position + voteNum, false, owner.pageNum);
	}
}
