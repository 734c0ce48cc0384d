/*
 * Click handler for a CommonDialog button. After closing the dialog, it greets the profile user
 * shown in UserInfoActivity, unless that user is blocked or has already been greeted today.
 */
package com.syvetia.yuexia.module.contact.activity;

import android.view.View;

import com.syvetia.yuexia.common.view.CommonDialog;

class GreetClickListener implements View.OnClickListener {
    final UserInfoActivity activity;
    private final CommonDialog dialog;

    GreetClickListener(UserInfoActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Nothing happens while the profile user is still null.
        if (activity.mUser != null) {
            if (activity.mUser.relation == -2) {
                activity.showToast("你已经将该用户拉入黑名单，请先移出再操作");
            } else if (!activity.mUser.isKissed) {
                activity.showLoading();
                // The activity itself is passed as the callback for this request.
                activity.appManager.getServiceManager().getBarService().repeatTyphon(0, activity.mUser.id, activity);
            } else {
                activity.showToast("今天已对Ta打过招呼了");
            }
        }
    }
}
