/*
 * Opens the dating-detail screen when the shared date card in an outgoing message is tapped,
 * passing a new UserActive whose id is the message's brief. A null or empty brief ignores the tap,
 * and the context comes from the owning item's createView.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.module.scene.activity.SceneDatingDetailActivity;

class DateShareClickListener implements View.OnClickListener {
    final RightDateShareMessageItem item;

    private final Message message;


    DateShareClickListener(RightDateShareMessageItem item, Message message) {
        this.item = item;

        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (!StringUtils.isNullOrEmpty(message.brief)) {
            UserActive action = new UserActive();
            action.id = message.brief;
            SceneDatingDetailActivity.launch(item.context, action, false);
        }
    }
}
