/*
 * Handles a message carrying the comment a user tapped on the dating detail screen: it marks the
 * activity as replying and stores that comment. If the comment is the current user's own, the
 * input is reset and the comment dialog toggles open or shut; otherwise the keyboard opens with a
 * reply hint naming the commenter.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.os.Handler;
import android.os.Message;

import com.syvetia.yuexia.common.bean.UserActiveComment;

class CommentMessageHandler extends Handler {

    final SceneDatingDetailActivity activity;

    CommentMessageHandler(SceneDatingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        activity.isReplying = true;
        activity.selectedComment = (UserActiveComment) msg.obj;
        activity.currentUser = activity.appManager.accountManager().getCurrentUser();
        if (activity.selectedComment.userComment.id == activity.currentUser.id) {

            activity.resetInput();
            if (activity.commentDialog.isShowing()) {
                activity.commentDialog.dismiss();
            } else {
                activity.commentDialog.show();
            }
        } else {

            activity.inputEdit.toggleKeyboard(true);
            activity.inputEdit.setHint("回复[" + activity.selectedComment.userComment.nick + "]:");
        }
    }
}
