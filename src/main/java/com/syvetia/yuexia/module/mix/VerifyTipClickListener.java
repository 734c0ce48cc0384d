/*
 * Click handler on the verification tip. It hides the tip, marks the session's command messages
 * read through the message DAO, then opens group verification for the session and its chat group.
 */
package com.syvetia.yuexia.module.mix;

import android.view.View;

import com.syvetia.yuexia.module.mix.ui.DiscussGroupVerifyActivity;

class VerifyTipClickListener implements View.OnClickListener {
    final BaseSendMessageActivity activity;
    VerifyTipClickListener(BaseSendMessageActivity baseSendMessageActivity) {
        activity = baseSendMessageActivity;
    }

    @Override
    public void onClick(View v) {
        activity.verifyTipText.setVisibility(View.GONE);
        activity.appManager.getRelationManager().getDatabase().getMessageDao().markCommandReadBySession(activity.session.id);
        // Requires session.chatGroup to be non-null.
        DiscussGroupVerifyActivity.start(activity,activity.session.id,activity.session.chatGroup.id);
    }
}
