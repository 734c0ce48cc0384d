/*
 * On a tap on a charm-share message, opens the goddess ranking screen for the bar whose id is
 * message.otherNum and whose name is taken from message.filePath; an otherNum of 0 does nothing.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.discover.activity.RankingBarGoddessActivity;

class CharmShareBarClickListener implements View.OnClickListener {
    final CharmShareItem owner;
    private final Message message;

    CharmShareBarClickListener(CharmShareItem owner, Message message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (message.otherNum == 0) {
            return;
        }
        //跳转到吧女界面
        Bar bar = new Bar();
        // Going through String.valueOf and parseInt throws NumberFormatException when otherNum is
        // outside int range, instead of wrapping as a cast would.
        bar.id = Integer.parseInt(String.valueOf(message.otherNum));
        bar.name = message.filePath;
        //注意：此处传的是filePath
        RankingBarGoddessActivity.start(owner.context, bar, null);
    }
}
