/*
 * Row click handler created by VisitListAdapter. It opens the user-info screen for the user bound
 * to that row, through the adapter's context.
 */
package com.syvetia.yuexia.module.my.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class VisitItemClickListener implements View.OnClickListener {
    private final User user;
    final VisitListAdapter adapter;

    VisitItemClickListener(VisitListAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(adapter.mContext, user);
    }
}
