/*
 * Acts on the item picked in a message's action dialog by matching its label. "复制" (copy) puts the
 * content on the clipboard, "转发" (forward) opens contact selection with the message, and "删除"
 * (delete) removes it through the list adapter. Null, empty or any other label is ignored.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.text.ClipboardManager;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.view.CommonDialog.ItemClickListener;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;
import com.syvetia.yuexia.module.mix.ui.SelectContactActivity;

class TextMenuCallback implements ItemClickListener {
    final MessageHolder adapter;
    private final Context context;
    private final Message message;
    private final MessageAdapter adapter2;

    TextMenuCallback(MessageHolder adapter, Context context, Message message, MessageAdapter adapter2) {
        this.adapter = adapter;
        this.context = context;
        this.message = message;
        this.adapter2 = adapter2;
    }

    @Override
    public void onItemClick(String text) {
        if (!StringUtil.isNullOrEmpty(text)) {
            // Matching is on exact label text, so these strings must equal the dialog's item
            // labels.
            if (text.equals("复制")) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies message.content only, as plain text, through the android.text
                // ClipboardManager.
                cmb.setText(message.content);
            } else if (text.equals("转发")) {
                // 5000 is passed as is to SelectContactActivity along with the whole message.
                SelectContactActivity.startWithMessage(context, 5000, message);
            } else if (text.equals("删除")) {
                // Deletion goes through adapter2, the MessageAdapter, not the adapter field.
                adapter2.deleteMessage(message);
            }
        }
    }
}
