/*
 * Opens the profile screen of the user captured when the row was bound, using the adapter's
 * context.
 */
package com.syvetia.yuexia.module.contact.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

class WantGoClickListener implements View.OnClickListener {
    final WantGoAdapter adapter;
    private final User user;

    WantGoClickListener(WantGoAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        UserInfoActivity.start(adapter.mContext, user);
    }
}
