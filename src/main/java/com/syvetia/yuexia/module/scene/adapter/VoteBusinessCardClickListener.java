/*
 * Click handler for SceneVoteAdapter rows that starts VoteBusinessCardActivity with the adapter's
 * draft, user list and page number, and a start index derived from the row.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.module.scene.activity.VoteBusinessCardActivity;

class VoteBusinessCardClickListener implements View.OnClickListener {
    private final int position;
    final SceneVoteAdapter owner;

    VoteBusinessCardClickListener(SceneVoteAdapter superClass, int position) {
        owner = superClass;
        this.position = position;
    }

    public void onClick(View v) {
        // The row position is doubled into a user-list index, e.g. row 3 gives index 6.
        VoteBusinessCardActivity.start(owner.activity,
                owner.draft, owner.userList, position * 2,
                true, owner.pageNum);
    }
}
