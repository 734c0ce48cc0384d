/*
 * Opens the profile of the user fixed at construction when the view is tapped, launching it from
 * the community detail activity.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class SceneCommunityUserClickListener implements View.OnClickListener {


    final SceneCommunityDetailActivity activity;
    private final User user;

    SceneCommunityUserClickListener(SceneCommunityDetailActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(activity, user);
    }
}
