/*
 * Opens the profile screen for the requester whose avatar was tapped on a join-group card.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class JoinGroupAvatarClickListener implements View.OnClickListener {
    final JoinGroupItem owner;
    private final User user;

    JoinGroupAvatarClickListener(JoinGroupItem owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // Hands over a new User holding only the id, the getShowName result as nick, and headUrl,
        // not the bound user object itself.
        User user = new User();
        user.id = this.user.id;
        user.nick = this.user.getShowName();
        user.headUrl = this.user.headUrl;

        UserInfoActivity.start(owner.context, user);
    }
}
