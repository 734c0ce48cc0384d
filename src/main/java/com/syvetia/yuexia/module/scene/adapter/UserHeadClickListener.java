/*
 * Opens the profile screen of the comment author whose avatar was tapped, using the user captured
 * at bind time and the comment adapter's context.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class UserHeadClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    private final User user;

    UserHeadClickListener(CommentAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(adapter.mContext, this.user);
    }

}
