/*
 * Handles the follow action on a user row. It shows the activity's loading indicator, scrolls the
 * row's swipe view back to its start, and then asks the location tracker to change the follow
 * state, passing the adapter as the last argument.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;

class AttentionClickListener implements android.widget.RadioGroup.OnClickListener {

    final UserListAdapter adapter;
    private final UserListAdapter.ViewHolder holder;
    private final User user;

    //关注点击事件监听
    AttentionClickListener(UserListAdapter adapter, UserListAdapter.ViewHolder holder, User user) {
        this.adapter = adapter;
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.showLoading();
        holder.scrollView.scrollBackToStart();
        // The third argument is 0 when the user is already followed and 1 otherwise; all the other
        // arguments are the same in both cases.
        if (user.isAttention()) {
            adapter.logic.getServiceController().getLocationTracker().changeAttention(user.id, 1, 0, user, adapter);
        } else {
            adapter.logic.getServiceController().getLocationTracker().changeAttention(user.id, 1, 1, user, adapter);
        }
    }
}
