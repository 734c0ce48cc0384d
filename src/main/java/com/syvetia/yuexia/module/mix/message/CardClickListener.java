/*
 * Opens the profile screen for a shared contact card from the holder's context, passing a new User
 * that holds only the card user's id, display name, sign and head URL.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class CardClickListener implements View.OnClickListener {
    final CardMessageItem item;
    private final User user;

    CardClickListener(CardMessageItem cardMessageItem, User user) {
        this.item = cardMessageItem;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        User chatUser = new User();
        chatUser.id = user.id;
        // nick takes the display name from getShowName, not the raw nick field.
        chatUser.nick = user.getShowName();
        chatUser.sign = user.sign;
        chatUser.headUrl = user.headUrl;
        UserInfoActivity.start(item.context, chatUser);
    }
}
