/*
 * Handles the chat action on a user row: it scrolls the row's swipe view back to its start, then
 * opens a private chat with the row's user from the adapter's activity.
 */
package com.syvetia.yuexia.module.discover.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;

class ChatClickListener implements android.widget.RadioGroup.OnClickListener {

    final UserListAdapter adapter;
    private final UserListAdapter.ViewHolder holder;
    private final User user;

    //聊天点击事件监听
    ChatClickListener(UserListAdapter adapter, UserListAdapter.ViewHolder holder, User user) {
        this.adapter = adapter;
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        holder.scrollView.scrollBackToStart();
        ChatActivity.startPrivateChat(adapter.activity, user);
    }
}
