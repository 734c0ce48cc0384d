/*
 * Click listener that opens UserInfoActivity for the user fixed at construction, using the
 * adapter's activity as the context.
 */
package com.syvetia.yuexia.module.setting.blacklist;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class OpenProfileClickListener implements View.OnClickListener {

    final BlacklistAdapter owner;
    private final User user;

    OpenProfileClickListener(BlacklistAdapter owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(owner.activity,user);
    }
}
