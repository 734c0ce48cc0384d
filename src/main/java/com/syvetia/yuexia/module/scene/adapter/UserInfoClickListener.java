/*
 * Click handler for VoteCardAdapter that opens the given user's profile through UserInfoActivity,
 * started from the adapter's activity field.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserInfoClickListener implements View.OnClickListener {
    final VoteCardAdapter owner;
    private final User user;

    UserInfoClickListener(VoteCardAdapter superClass, User user) {
        owner = superClass;
        this.user = user;
    }

    public void onClick(View v) {
        UserInfoActivity.start(owner.activity, user);
    }
}
