/*
 * Click handler that opens the profile of the captured group's firstUser, starting the screen from
 * the vote adapter's activity.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.UserGroup;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class FirstUserInfoClickListener implements View.OnClickListener {

    final SceneVoteAdapter owner;
    private final UserGroup user;

    FirstUserInfoClickListener(SceneVoteAdapter owner, UserGroup user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(owner.activity, user.firstUser);
    }
}
