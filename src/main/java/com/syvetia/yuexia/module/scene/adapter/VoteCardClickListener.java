/*
 * Click handler that opens the vote business card screen over the draft and the full userList. It
 * starts at index position * 2 + 1, so row 0 gives 1 and row 2 gives 5.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.module.scene.activity.VoteBusinessCardActivity;

class VoteCardClickListener implements View.OnClickListener {

	final SceneVoteAdapter owner;
	private final int position;

	VoteCardClickListener(SceneVoteAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		VoteBusinessCardActivity.start(owner.activity, owner.draft, owner.userList,
				position * 2 + 1, true, owner.pageNum);

	}
}
