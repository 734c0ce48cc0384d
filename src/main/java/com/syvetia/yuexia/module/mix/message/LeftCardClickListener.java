/*
 * Opens the profile of the user shown on a contact card when the card is tapped.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

/**
 * 卡片消息点击
 *
 */
class LeftCardClickListener implements View.OnClickListener {

    private final User user;
    final CardMessageHolder holder;
    LeftCardClickListener(CardMessageHolder holder,User user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // Passes a fresh User holding only the id, the display name (stored as nick), the sign and
        // the avatar URL; gender and the other fields are not copied.
        User userTmp = new User();
        userTmp.id = user.id;
        userTmp.nick = user.getShowName();
        userTmp.sign = user.sign;
        userTmp.headUrl = user.headUrl;
        UserInfoActivity.start(this.holder.context, userTmp);
    }

}
