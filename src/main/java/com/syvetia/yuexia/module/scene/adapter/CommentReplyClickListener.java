/*
 * Row click handler for CommentListAdapter that posts the clicked comment as msg.obj to the
 * adapter's mHandler, leaving the handling to whatever handler was set there.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.os.Message;
import android.view.View;

import com.syvetia.yuexia.common.bean.UserActiveComment;

class CommentReplyClickListener implements View.OnClickListener {
    final CommentListAdapter owner;
    private final UserActiveComment comment;

    CommentReplyClickListener(CommentListAdapter superClass, UserActiveComment comment) {
        owner = superClass;
        this.comment = comment;
    }

    public void onClick(View v) {
        Message msg = new Message();
        msg.obj = comment;
        // mHandler is read at click time, so a handler set after the row was bound is still used.
        owner.mHandler.sendMessage(msg);
    }
}
