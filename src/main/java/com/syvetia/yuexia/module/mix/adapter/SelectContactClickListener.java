/*
 * Starts the card referral screen for a contact tapped in ContactPickAdapter. With chatUser set,
 * the tapped user goes first and chatUser second, unless their ids match, which shows a toast
 * instead. With only targetUser set, the order flips. With neither set, nothing happens.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.mix.ui.CardReferFriendActivity;

class SelectContactClickListener implements View.OnClickListener {
    final ContactPickAdapter adapter;
    private final User user;

    SelectContactClickListener(ContactPickAdapter contactPickAdapter, User user) {
        adapter = contactPickAdapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if (adapter.chatUser != null) {
            if (adapter.chatUser.id != user.id) {
                CardReferFriendActivity.start(adapter.activity, user, adapter.chatUser);
            } else {
                adapter.activity.showToast("您不能选择对方的名片");
            }
        } else if (adapter.targetUser != null) {
            CardReferFriendActivity.start(adapter.activity, adapter.targetUser, user);
        }
    }
}
