/*
 * Opens the profile screen of the user bound at construction when the view is tapped, launching it
 * from the bar info activity.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class BarInfoUserClickListener implements View.OnClickListener {


    private final User user;
    final BarInfoActivity activity;

    /**
     * The user is fixed here, so showing a different user on the view needs a new listener.
     */
    BarInfoUserClickListener(BarInfoActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(activity, user);
    }
}
