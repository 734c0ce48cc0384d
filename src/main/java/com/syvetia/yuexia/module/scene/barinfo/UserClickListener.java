/*
 * Opens the profile screen of the user captured at construction when the bound view is clicked,
 * launching it from the owning fragment's baseActivity.
 */
package com.syvetia.yuexia.module.scene.barinfo;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserClickListener implements View.OnClickListener {

    final BarInfoFragment owner;
    private final User user;

    UserClickListener(BarInfoFragment owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(owner.baseActivity, user);
    }
}
