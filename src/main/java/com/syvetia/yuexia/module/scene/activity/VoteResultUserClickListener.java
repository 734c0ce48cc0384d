/*
 * Opens the profile of the user bound at construction when the view is tapped, launching it from
 * the vote result activity.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class VoteResultUserClickListener implements View.OnClickListener {


    final VoteResultActivity activity;
    private final User user;

    VoteResultUserClickListener(VoteResultActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(activity, user);
    }
}
