/*
 * On a tap, opens a GiftDialog with the ZxingDialog style and shows the gift from the message's
 * content, fileUrl and title, in that order. The context comes from the owning item's constructor.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.GiftDialog;

class RightGiftClickListener implements View.OnClickListener {
    final RightGiftMessageItem item;

    private final Message message;

    RightGiftClickListener(RightGiftMessageItem item, Message message) {
        this.item = item;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        new GiftDialog(item.context, R.style.ZxingDialog).showGift(item.context, message.content, message.fileUrl, message.title);
    }
}
