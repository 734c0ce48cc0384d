/*
 * Row holder for outgoing text messages. createView inflates the layout, caches the text, head,
 * name, time, progress and state views, and keeps the Context. bindView needs all of these and
 * fills them from a Message. It shows the sender's name and a gender-based head background,
 * renders the content with emoji spans, toggles the send-state indicators and attaches the
 * long-press menu listener.
 */
package com.syvetia.yuexia.module.chatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.module.message.adapter.MessageAdapter;

public class RightTextItem extends BaseMessageItem {

    private TextView messageText;

    /**
     * Used for EmojiManager in bindView, and read by RightTextLongClickListener for the menu
     * dialog.
     */
    Context context;

    private ProgressBar progressBar;

    public RightTextItem(int viewType){
        this.viewType = viewType;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.context = context;
        View convertView = layoutInflater.inflate(R.layout.chat_room_adapter_message_item_right_text, null);
        initViews(convertView);
        return convertView;
    }

    private void initViews(View convertView) {
        headImage = ((ImageView) convertView.findViewById(R.id.head_img));
        messageText = ((TextView) convertView.findViewById(R.id.msg_txt));
        timeText = ((TextView) convertView.findViewById(R.id.time_txt));
        progressBar = (ProgressBar) convertView
                .findViewById(R.id.message_state_bar);
        stateImage = (ImageView) convertView
                .findViewById(R.id.message_state_img);
        nameText = (TextView) convertView.findViewById(R.id.name_txt);
    }

    @Override
    public void bindView(final MessageAdapter adapter, final Message message,boolean hasHeader) {
        // A null sendUser gives an empty name.
        nameText.setText(message.sendUser == null ? "" : message.sendUser.getShowName());
        // A missing sender falls to the female background just like any gender other than "M"; for
        // example, gender "F" and a null sendUser both pick bg_head_female.
        if(message.sendUser != null && "M".equals(message.sendUser.gender)){
            headImage.setBackgroundResource(R.drawable.bg_head_male);
        }else{
            headImage.setBackgroundResource(R.drawable.bg_head_female);
        }
        CharSequence charSequence = EmojiManager.getInstance(context).replaceEmojiWithSpans(message.content);
        messageText.setText(charSequence);
        // 1002: sending, 1001: send failed
        if (message.state == 1002) {
            progressBar.setVisibility(View.VISIBLE);
            stateImage.setVisibility(View.GONE);
        } else if (message.state == 1001) {
            progressBar.setVisibility(View.GONE);
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setBackgroundResource(R.drawable.icon_message_failure);
        }  else {
            progressBar.setVisibility(View.GONE);
            stateImage.setVisibility(View.GONE);
        }
        messageText.setOnLongClickListener(new RightTextLongClickListener(this,adapter,message));
    }
}
