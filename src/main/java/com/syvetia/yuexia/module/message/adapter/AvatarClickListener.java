/*
 * Opens a profile page when a message avatar is tapped, using the adapter's activity as the
 * launching context.
 */
package com.syvetia.yuexia.module.message.adapter;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.scene.activity.BarInfoActivity;

class AvatarClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    private final Message message;
    private final User user;

    AvatarClickListener(MessageAdapter adapter, Message message, User user) {
        this.adapter = adapter;
        this.message = message;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // user type 2 is a bar account: open the bar page
        if(message.sendUser.userType == 2){
            // Only name and id are copied into a fresh Bar; sendUser.bar must be non-null for bar
            // accounts, or reading its id throws NullPointerException.
            Bar bar = new Bar();
            bar.name = message.sendUser.nick;
            bar.id = message.sendUser.bar.id;
            BarInfoActivity.start(adapter.mActivity, bar);
        }else {
            // Other accounts open the user page for the sender that loadAvatar passed in, which is
            // the same object as message.sendUser.
            UserInfoActivity.start(adapter.mActivity, user, false);
        }

    }
}
