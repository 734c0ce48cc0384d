/*
 * Click handler that opens UserVisitorActivity for the user currently shown in UserInfoActivity,
 * read at click time rather than at construction.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

class VisitorClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    VisitorClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserVisitorActivity.start(activity, activity.mUser);
    }
}
