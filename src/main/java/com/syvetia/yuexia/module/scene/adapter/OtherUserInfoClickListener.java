/*
 * Reads secondUser from the group captured at construction and starts the profile screen from the
 * vote adapter's activity.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.UserGroup;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

/**
 * Opens the profile of the group's second user; FirstUserInfoClickListener handles the first.
 */
class OtherUserInfoClickListener implements View.OnClickListener {

    final SceneVoteAdapter owner;
    private final UserGroup user;

    OtherUserInfoClickListener(SceneVoteAdapter owner, UserGroup user) {
        this.owner = owner;
        this.user = user;
    }

    /**
     * The group is fixed when the row binds, so a click shows whoever was second then.
     */
    @Override
    public void onClick(View v) {
        UserInfoActivity.start(owner.activity, user.secondUser);
    }

}
