/*
 * Renders an outgoing text message with emoji codes turned into image spans, a send-state
 * indicator and a long-press action menu on the text. The context saved in createView is used both
 * by EmojiManager in bindView and by the menu, so createView must run first.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class RightTextItem extends MessageHolder {

    private TextView contentText;
    private ProgressBar stateBar;
    Context context;
    private User user;

    public RightTextItem(int msgType, User user) {
        this.msgType = msgType;
        this.user = user;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        this.context = context;
        View view = inflater.inflate(R.layout.adapter_message_item_right_text, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        contentText = (TextView) view.findViewById(R.id.msg_txt);
        timeText = (TextView) view.findViewById(R.id.time_txt);
        stateBar = (ProgressBar) view.findViewById(R.id.message_state_bar);
        statusIcon = (ImageView) view.findViewById(R.id.message_state_img);
    }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean isShowTime) {
        // Emoji replacement runs on each bind, so the spans always match the message now shown.
        CharSequence content = EmojiManager.getInstance(context).replaceEmojiWithSpans(message.content);
        contentText.setText(content);
        // State 1002 shows the spinner and 1001 the failure icon; any other state hides both, so
        // no indicator survives recycling.
        if (message.state == 1002) {
            stateBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else if (message.state == 1001) {
            stateBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.icon_message_failure);
        } else {
            stateBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        }
        // The listener sits on the text view and is rebuilt on each bind to carry the current
        // message.
        contentText.setOnLongClickListener(new RightTextLongClickListener(this, adapter, message));
    }

}
