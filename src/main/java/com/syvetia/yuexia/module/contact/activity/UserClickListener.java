/*
 * Click handler that opens a new UserInfoActivity for the User captured at construction, with the
 * current activity as the launching context.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;

class UserClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    private final User user;

    UserClickListener(UserInfoActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(activity, user);
    }
}
