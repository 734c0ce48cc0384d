/*
 * Row click handler created by PraiseListAdapter. It opens the user-info screen for the bound
 * user, and does nothing when that user is null.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class PraiseItemClickListener implements View.OnClickListener {
    private final User user;
    final PraiseListAdapter adapter;

    PraiseItemClickListener(PraiseListAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if(user!=null){
            UserInfoActivity.start(adapter.mContext, user);
        }
    }
}
