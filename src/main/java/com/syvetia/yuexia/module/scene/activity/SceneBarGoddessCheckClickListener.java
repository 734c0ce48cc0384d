/*
 * Opens the profile of the user at a fixed list position on tap, skipping null entries.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

import java.util.List;

class SceneBarGoddessCheckClickListener implements View.OnClickListener {


    private final List userList;
    final SceneBarGoddessActivity activity;
    private final int position;


    SceneBarGoddessCheckClickListener(SceneBarGoddessActivity activity, List userList, int position) {
        this.activity = activity;
        this.userList = userList;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A null slot is ignored instead of launching a profile. A non-null element is cast to
        // User, and the position must still be within the list when the view is clicked.
        if (userList.get(position) != null) {
            UserInfoActivity.start(activity, (User) userList.get(position));
        }
    }
}
