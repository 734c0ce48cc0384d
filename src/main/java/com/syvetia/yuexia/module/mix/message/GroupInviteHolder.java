/*
 * Shows a group invite message as text with emoji replaced by spans. createView stores the context
 * that EmojiManager needs, so it must run before bindView.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 功能描述: 群邀请类型的holder
 */
public class GroupInviteHolder extends MessageHolder {
  private TextView inviteText;
  private Context context;

  public GroupInviteHolder(int msgType) {
    this.msgType = msgType;
  }

  @Override
  public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
    // Kept for bindView, which has no context parameter of its own.
    this.context = context;
    View convertView = inflater.inflate(R.layout.adapter_message_item_left_group_invite, null);
    bindViews(convertView);
    return convertView;
  }

  private void bindViews(View convertView) {
    inviteText = (TextView) convertView.findViewById(R.id.invite_txt);
    // timeText is the base class field; bindView sets only the invite text.
    timeText = (TextView) convertView.findViewById(R.id.time_txt);
  }

  @Override
  public void bindView(MessageAdapter adapter, Message message, boolean isMessageSending){
    // Emoji codes in message.content become image spans before the text is set.
    CharSequence spanText = EmojiManager.getInstance(context).replaceEmojiWithSpans(message
        .content);
    inviteText.setText(spanText);
  }


}
