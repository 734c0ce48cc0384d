/*
 * Row holder for incoming text messages. createView inflates the layout, caches its views and
 * keeps the Context; bindView then renders the sender's name and the content with emoji spans, and
 * attaches the long-press menu listener. bindView depends on fields that createView sets, so the
 * calls must come in that order.
 */
package com.syvetia.yuexia.module.chatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

public class LeftTextItem extends BaseMessageItem {
    private TextView messageText;
    /**
     * Set in createView; read by bindView for EmojiManager and by the long-press listener for the
     * menu dialog.
     */
    Context context;

    public LeftTextItem(int viewType){
        this.viewType = viewType;
    }
    @Override
    public View createView(final Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.context = context;
        View convertView = layoutInflater.inflate(R.layout.chat_room_adapter_message_item_left_text, null);
        initViews(convertView);
        return convertView;
    }

    private void initViews(View convertView) {
        headImage = ((ImageView) convertView.findViewById(R.id.head_img));
        messageText = ((TextView) convertView.findViewById(R.id.msg_txt));
        timeText = ((TextView) convertView.findViewById(R.id.time_txt));
        nameText = (TextView) convertView.findViewById(R.id.name_txt);
    }

    @Override
    public void bindView(final MessageAdapter adapter, final Message message,boolean hasHeader) {
        // Falls back to an empty name when sendUser is null.
        nameText.setText(message.sendUser == null ? "" : message.sendUser.getShowName());
        CharSequence charSequence = EmojiManager.getInstance(context).replaceEmojiWithSpans(message.content);
        messageText.setText(charSequence);
        messageText.setOnLongClickListener(new LeftTextLongClickListener(this, adapter, message));
    }
}
