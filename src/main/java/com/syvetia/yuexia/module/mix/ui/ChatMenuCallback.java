/*
 * Handles the bar chat menu in ChatActivity. Position 0 opens BarInfoActivity for the session's
 * bar, and position 1 clears the session's history in the session manager and in the message
 * adapter.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.view.View;

import com.syvetia.yuexia.module.OperaterDialog;
import com.syvetia.yuexia.module.scene.activity.BarInfoActivity;

class ChatMenuCallback implements OperaterDialog.ItemSelectedListener {

    final ChatActivity chatActivity;

    ChatMenuCallback(final ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onItemSelected(int position) {
        // 0 opens the session's bar info, and 1 clears the session's stored messages and those shown.
        // Only 1 checks that the session is non-null.
        switch (position) {
            case 0:
                BarInfoActivity.start(chatActivity, this.chatActivity.session.chatBar);
                break;
            case 1:
                if (chatActivity.session != null) {
                    // The clear order is the stored messages, then the adapter's list, then
                    // notifyDataSetChanged. The refresh is needed because the adapter's list is
                    // cleared directly, and verifyTipText is hidden along with the messages.
                    chatActivity.mainLogic.getRelationManager().getSessionManager().clearSessionMessages(chatActivity.session.id);
                    chatActivity.messageAdapter.getMessages().clear();
                    chatActivity.messageAdapter.notifyDataSetChanged();
                    chatActivity.verifyTipText.setVisibility(View.GONE);
                }
                break;
        }
    }
}
