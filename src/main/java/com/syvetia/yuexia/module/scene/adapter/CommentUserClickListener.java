/*
 * Head-image click handler for CommentListAdapter that opens the comment author's profile through
 * UserInfoActivity with the adapter's context.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.UserActiveComment;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class CommentUserClickListener implements View.OnClickListener {
    final CommentListAdapter owner;
    private final UserActiveComment comment;

    CommentUserClickListener(CommentListAdapter superClass, UserActiveComment comment) {
        owner = superClass;
        this.comment = comment;
    }

    public void onClick(View v) {
        // A comment without a userComment does nothing on click.
        if (null != comment.userComment) {
            UserInfoActivity.start(owner.mContext, comment.userComment);
        }
    }
}
