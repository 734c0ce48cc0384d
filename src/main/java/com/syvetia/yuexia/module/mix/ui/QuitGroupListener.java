/*
 * Handles the server result of the quit request that GroupMenuCallback sends through manageGroup.
 * On success it dismisses loading, finishes ChatActivity, removes the session from the session
 * manager and shows a success toast. On failure it dismisses loading and shows a failure toast.
 * The int-object result does nothing.
 */
package com.syvetia.yuexia.module.mix.ui;

import com.syvetia.yuexia.logic.service.ServiceListener;

class QuitGroupListener implements ServiceListener {

    final GroupMenuCallback menuCallback;

    QuitGroupListener(final GroupMenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    @Override
    public void onResultObjectObject(final ServiceListener.ActionTypes type, final Object requestInfo, final Object obj) {
        menuCallback.chatActivity.dismissLoading();
        menuCallback.chatActivity.finish();
        menuCallback.chatActivity.mainLogic.getRelationManager().getSessionManager().removeSession(menuCallback.chatActivity.session.id);
        menuCallback.chatActivity.showToast("退出讨论组成功");
    }

    @Override
    public void onResultObjectInt(final ServiceListener.ActionTypes type, final Object requestInfo, final int i) {
        menuCallback.chatActivity.dismissLoading();
        menuCallback.chatActivity.showToast("退出讨论组失败");
    }

    @Override
    public void onResultIntObject(final ServiceListener.ActionTypes type, final int i, final Object obj) {

    }
}
