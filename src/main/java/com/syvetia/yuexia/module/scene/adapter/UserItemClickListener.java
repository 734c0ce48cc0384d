/*
 * Row click handler for UserListAdapter that opens the row's user profile through UserInfoActivity
 * with the adapter's context.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserItemClickListener implements View.OnClickListener {
    final UserListAdapter owner;
    private final User user;

    UserItemClickListener(UserListAdapter superClass, User user) {
        owner = superClass;
        this.user = user;
    }

    public void onClick(View v) {
        UserInfoActivity.start(owner.mContext, user);
    }
}
