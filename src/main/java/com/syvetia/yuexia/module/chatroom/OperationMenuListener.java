/*
 * Runs the action chosen from a message's operation menu by matching the tapped entry's label
 * against the same strings BaseMessageItem offered.
 */
package com.syvetia.yuexia.module.chatroom;

import android.content.Context;
import android.text.ClipboardManager;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.view.CommonDialog.ItemClickListener;
import com.syvetia.yuexia.module.mix.ui.SelectContactActivity;

class OperationMenuListener implements ItemClickListener {

    private final Context context;
    private final Message message;
    final BaseMessageItem baseItem;

    OperationMenuListener(BaseMessageItem baseItem, Context context, Message message) {
        this.baseItem = baseItem;
        this.context = context;
        this.message = message;
    }

    @Override
    public void onItemClick(final String text) {
        // Null or empty text, and any label that matches neither entry, does nothing.
        if (StringUtil.isNullOrEmpty(text)) {

        } else if (text.equals("复制")) {
            // Puts the message's raw content on the system clipboard through the platform text
            // ClipboardManager.
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(message.content);
        } else if (text.equals("转发")) {
            // Forwarding hands the whole Message to the contact picker.
            SelectContactActivity.startWithMessage(context, 5000, message);
        }
    }
}
