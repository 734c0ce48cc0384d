/*
 * Click listener that opens the user profile screen for the user it was built with.
 */
package com.syvetia.yuexia.module.scene;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.scene.SceneBarFragment.BarListAdapter;

class BarUserClickListener implements View.OnClickListener {

    final BarListAdapter holder;

    private final User user;

    BarUserClickListener(BarListAdapter holder, User user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(holder.owner.activity, user);
    }
}
