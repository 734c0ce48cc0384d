/*
 * Opens the profile screen for the row's user, started from the adapter's activity with the user
 * captured at construction.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserAvatarClickListener implements android.widget.RadioGroup.OnClickListener {

    final UserListAdapter adapter;
    private final User user;

    //打开用户资料页
    UserAvatarClickListener(UserListAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        UserInfoActivity.start(adapter.activity, user);
    }
}
