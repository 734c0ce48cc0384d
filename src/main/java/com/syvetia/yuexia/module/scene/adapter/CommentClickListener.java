/*
 * Forwards a tap on a comment row to SceneCommunityDetailActivity.onCommentClicked with the row
 * position; under any other context type the tap does nothing.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.module.scene.activity.SceneCommunityDetailActivity;

class CommentClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    private final int position;

    CommentClickListener(CommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mContext instanceof SceneCommunityDetailActivity) {
            ((SceneCommunityDetailActivity) adapter.mContext).onCommentClicked(position);
        }
    }


}
