/*
 * Opens the profile screen for the member whose head image was tapped, using the adapter's
 * context. It is attached for each non-null member in both modes.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class HeadClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;
    private final User user;

    HeadClickListener(GroupMemberAdapter groupMemberAdapter, User user) {
        adapter = groupMemberAdapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(adapter.mContext, user);
    }
}
