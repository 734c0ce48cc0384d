/*
 * Dispatches the discussion group menu of ChatActivity, where isGroupChat chooses between two
 * menus with different item orders. The first menu (positions 0 to 4) opens
 * ModifyGroupNameActivity, the member list or the verify screen, clears history, or disbands the
 * group. The second menu (positions 0 to 2) opens the member list, clears history, or quits.
 * Disband and quit both go through manageGroup, with DisbandGroupListener or QuitGroupListener,
 * and those listeners reach chatActivity back through this object.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.view.View;

import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.module.OperaterDialog;

// 讨论组菜单回调
class GroupMenuCallback implements OperaterDialog.ItemSelectedListener {

    /**
     * Package-visible so that DisbandGroupListener and QuitGroupListener can reach the activity
     * through this callback.
     */
    final ChatActivity chatActivity;
    private final boolean isGroupChat;
    private final Group group;

    GroupMenuCallback(final ChatActivity chatActivity, boolean isGroupChat, Group group) {
        this.chatActivity = chatActivity;
        this.isGroupChat = isGroupChat;
        this.group = group;
    }

    @Override
    public void onItemSelected(int position) {
        // The same position means a different action in each menu, so the dialog's item order must
        // match these branches exactly.
        if (isGroupChat) {
            if (position == 0) {
                ModifyGroupNameActivity.start(chatActivity, group);
            } else if (position == 1) {
                // Member list, verification and disband are skipped while isSessionUnavailable()
                // is true; rename and clear history still run.
                if (!chatActivity.isSessionUnavailable()) {
                    DiscussGroupUserActivity.start(chatActivity, group);
                }
            } else if (position == 2) {
                if (!chatActivity.isSessionUnavailable()) {
                    DiscussGroupVerifyActivity.start(chatActivity, chatActivity.session.id, group.id);
                }
            } else if (position == 3) {
                // Clears the session's stored messages and those on screen together so the two stay in
                // step.
                chatActivity.mainLogic.getRelationManager().getSessionManager().clearSessionMessages(chatActivity.session.id);
                chatActivity.messageAdapter.getMessages().clear();
                chatActivity.messageAdapter.notifyDataSetChanged();
                chatActivity.verifyTipText.setVisibility(View.GONE);
            } else if (position == 4) {
                if (!chatActivity.isSessionUnavailable()) {
                    // showLoading comes before the request, and DisbandGroupListener dismisses it
                    // on the success or failure result.
                    chatActivity.showLoading();
                    chatActivity.mainLogic.getServiceController().getSessionStore().manageGroup(group.id, null, new DisbandGroupListener(this));
                }
            }
        } else {
            if (position == 0) {
                if (!chatActivity.isSessionUnavailable()) {
                    DiscussGroupUserActivity.start(chatActivity, group);
                }
            } else if (position == 1) {
                chatActivity.mainLogic.getRelationManager().getSessionManager().clearSessionMessages(chatActivity.session.id);
                chatActivity.messageAdapter.getMessages().clear();
                chatActivity.messageAdapter.notifyDataSetChanged();
                chatActivity.verifyTipText.setVisibility(View.GONE);
            } else if (position == 2) {
                // For an unavailable session no request is sent: the activity closes and the
                // session is removed locally at once. Otherwise the quit waits for
                // QuitGroupListener.
                if (chatActivity.isSessionUnavailable()) {
                    chatActivity.finish();
                    chatActivity.mainLogic.getRelationManager().getSessionManager().removeSession(chatActivity.session.id);
                } else {
                    chatActivity.showLoading();
                    chatActivity.mainLogic.getServiceController().getSessionStore().manageGroup(group.id, null, new QuitGroupListener(this));
                }
            }
        }
    }
}
