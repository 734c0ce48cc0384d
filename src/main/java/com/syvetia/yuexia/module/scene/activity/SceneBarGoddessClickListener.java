/*
 * Opens the profile of the user at a fixed list position on tap.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

import java.util.List;

class SceneBarGoddessClickListener implements View.OnClickListener {

    private final List userList;
    final SceneBarGoddessActivity activity;
    private final int position;

    SceneBarGoddessClickListener(SceneBarGoddessActivity activity, List userList, int position) {
        this.activity = activity;
        this.userList = userList;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // The list is read at click time and the element is cast to User and passed on as it is,
        // so the position must still be valid then.
        UserInfoActivity.start(activity, (User) userList.get(position));
    }
}
