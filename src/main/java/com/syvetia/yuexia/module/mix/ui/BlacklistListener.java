/*
 * Reports the result of a blacklist request back to ChatActivity. Every callback first dismisses
 * the loading indicator. The object-object result copies the returned user's relation onto the
 * session's chat user and then picks a toast from that relation. The object-int result picks a
 * failure toast from the relation the session already holds.
 */
package com.syvetia.yuexia.module.mix.ui;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.service.ServiceListener;

class BlacklistListener implements ServiceListener {

    final ChatActivity chatActivity;

    BlacklistListener(final ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onResultObjectObject(final ServiceListener.ActionTypes action, final Object param1, final Object param2) {
        chatActivity.dismissLoading();
        // A User in param2 overwrites the local relation, so the toast follows the server's value;
        // when param2 is null, the relation already held decides the toast.
        if (param2 != null) {
            User user = (User) param2;
            this.chatActivity.session.chatUser.relation = user.relation;
        }
        // Relation -2 selects the add-to-blacklist toast and any other value selects the removal
        // toast, so a relation of 0 after a removal shows the removal text.
        if (this.chatActivity.session.chatUser.relation == -2) {
            this.chatActivity.showToast("已拉入黑名单");
        } else {
            this.chatActivity.showToast("已移除黑名单");
        }
    }

    @Override
    public void onResultObjectInt(final ServiceListener.ActionTypes action, final Object param1, final int param2) {
        chatActivity.dismissLoading();
        // The relation is not updated on this path, so the failure text depends only on what the
        // session held before the request.
        if (this.chatActivity.session.chatUser.relation == -2) {
            this.chatActivity.showToast("拉黑失败，请检查当前网络状态");
        } else {
            this.chatActivity.showToast("移除失败，请检查当前网络状态");
        }
    }

    @Override
    public void onResultIntObject(final ServiceListener.ActionTypes action, final int param1, final Object param2) {
        chatActivity.dismissLoading();
    }
}
