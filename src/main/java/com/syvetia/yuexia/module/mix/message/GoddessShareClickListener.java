/*
 * Opens the goddess ranking screen for the bar named in a goddess share message when the card is
 * tapped. The message's otherNum holds the bar id and its filePath the bar name, and an otherNum
 * of 0 makes the tap do nothing.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.discover.activity.RankingBarGoddessActivity;

class GoddessShareClickListener implements View.OnClickListener {
    final RightGoddessShareMessageItem item;

    private final Message message;


    GoddessShareClickListener(RightGoddessShareMessageItem item, Message message) {
        this.item = item;

        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (message.otherNum != 0) {
            Bar bar = new Bar();
            bar.id = message.otherNum;
            bar.name = message.filePath;
            RankingBarGoddessActivity.start(item.context, bar, null);
        }
    }
}
