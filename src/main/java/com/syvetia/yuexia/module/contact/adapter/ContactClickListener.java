/*
 * Handles a tap on a contact row. It first sends empty message 0 to the adapter's Handler if one
 * is set. Then, when MainLogic reports locked, it opens a private chat with the user and finishes
 * the hosting Activity; otherwise it opens the user's profile.
 */
package com.syvetia.yuexia.module.contact.adapter;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;

class ContactClickListener implements View.OnClickListener {
    final ContactAdapter adapter;
    private final User user;

    ContactClickListener(ContactAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        if(adapter.mHandler !=null){
            adapter.mHandler.sendEmptyMessage(0);
        }
        if (MainLogic.getInstance().isLocked()) {
            ChatActivity.startPrivateChat(adapter.mContext, user);
            // The finish step runs only when the adapter's context is an Activity; with any other
            // context only the chat is started.
            if (adapter.mContext instanceof Activity) {
                Activity currAct = (Activity) adapter.mContext;
                currAct.finish();
            }
        } else {
            UserInfoActivity.start(adapter.mContext, user);
        }
    }
}
