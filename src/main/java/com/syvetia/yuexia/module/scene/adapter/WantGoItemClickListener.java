/*
 * Click handler that opens the profile of the want-go user captured when the row was bound, using
 * the adapter's context.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class WantGoItemClickListener implements View.OnClickListener {

    final WantGoAdapter owner;
    private final User user;

    WantGoItemClickListener(WantGoAdapter owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(owner.mContext, user);
    }
}
