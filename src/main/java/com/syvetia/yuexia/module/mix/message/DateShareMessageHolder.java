/*
 * Renders a shared date-invitation card. createView inflates the left-side layout and caches its
 * views. bindView shows the message content and wires a tap listener that opens the shared item
 * and a long-press listener that opens the holder's action menu. The listeners read the context
 * stored in createView, so createView must run before any event.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 约伴分享卡片
 *
 */

public class DateShareMessageHolder extends MessageHolder {

  private TextView descTxt;
  private View clickLayout;
  Context context;

  public DateShareMessageHolder(int msgType) {
    this.msgType = msgType;
  }

  @Override
  public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
    this.context = context;
    View convertView = inflater.inflate(R.layout.adapter_message_item_left_date_share, null);
    initViews(convertView);
    return convertView;
  }

  private void initViews(View convertView) {
    // headImg and timeText are inherited; bindView does not touch them.
    headImg = (ImageView) convertView.findViewById(R.id.head_img);
    timeText = (TextView) convertView.findViewById(R.id.time_txt);
    descTxt = (TextView) convertView.findViewById(R.id.desc_txt);
    clickLayout = convertView.findViewById(R.id.click_layout);
  }

  @Override
  public void bindView(MessageAdapter callback, Message message, boolean isSrolling) {
    // Binding depends on the other user even though only the content is shown. Without one,
    // the text and listeners are cleared.
    if (message.otherUser != null) {
      // A null content shows as empty text rather than passing null to the view.
      descTxt.setText(message.content == null ? "" : message.content);
      // Listeners are rebuilt on each bind so they capture the current message rather than one
      // bound earlier.
      clickLayout.setOnClickListener(new LeftDateShareClickListener(this, message));
      clickLayout.setOnLongClickListener(new LeftDateShareLongClickListener(this, callback, message));
    } else {
      descTxt.setText("");
      clickLayout.setOnClickListener(null);
      clickLayout.setOnLongClickListener(null);
    }
  }
}
