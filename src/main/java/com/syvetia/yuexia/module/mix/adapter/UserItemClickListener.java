/*
 * Opens the profile screen for the tapped member. GroupMemberAdapter sets this as the row handler
 * only outside edit mode, when no checkbox shows.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserItemClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    private final User user;


    UserItemClickListener(GroupMemberAdapter groupMemberAdapter, User user) {
        adapter = groupMemberAdapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(adapter.mContext, user);
    }
}
