/*
 * Click listener that opens UserInfoActivity for the user fixed at construction, using
 * SceneUsersPage's activity as the context.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserInfoClickListener implements View.OnClickListener {

    final SceneUsersPage owner;
    private final User user;

    UserInfoClickListener(SceneUsersPage owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(owner.baseActivity, user);
    }
}
