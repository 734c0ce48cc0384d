/*
 * Opens UserInfoActivity for a message sender when the head image is tapped.
 * MessageAdapter.bindHead attaches it in sessions whose type is not 3, including for the sender
 * with id 2000.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserHeadClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    private final User user;

    UserHeadClickListener(MessageAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        UserInfoActivity.start(adapter.activity, user, true);
    }
}
