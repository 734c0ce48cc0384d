/*
 * When its view is clicked, opens UserInfoActivity for the user bound at construction, started
 * from the DiscussGroupUserActivity passed in.
 */
package com.syvetia.yuexia.module.mix.ui;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserClickListener implements View.OnClickListener {

    final DiscussGroupUserActivity activity;

    private final User user;

    UserClickListener(final DiscussGroupUserActivity activity, final User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(activity, this.user);
    }

}
