/*
 * Starts the user info screen when the avatar on a goddess share card is tapped. It passes a new
 * User that copies only id, sign and head URL, with nick taken from getShowName().
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class GoddessAvatarClickListener implements View.OnClickListener {
    final RightGoddessShareMessageItem item;

    private final User otherUser;

    GoddessAvatarClickListener(RightGoddessShareMessageItem item, User otherUser) {
        this.item = item;
        this.otherUser = otherUser;
    }

    @Override
    public void onClick(View v) {
        User user = new User();
        user.id = otherUser.id;
        user.nick = otherUser.getShowName();
        user.sign = otherUser.sign;
        user.headUrl = otherUser.headUrl;
        UserInfoActivity.start(item.context, user);
    }
}
