/*
 * Renders a follow notification. createView inflates the left focus layout and caches its views.
 * bindView shows the other user's name and avatar; a tap on the avatar opens that user's profile,
 * and a long press on the bubble opens the action menu. Here the context comes from the
 * constructor, so the listeners work even though createView ignores its context argument.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class FocusMessageHolder extends MessageHolder {

  private View leftLayout;
  private ImageView cardHeadImg;
  private TextView cardNameTxt;
  Context context;

  public FocusMessageHolder(int msgType, Context context) {
    this.msgType = msgType;
    this.context = context;
  }

  @Override
  public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
    View convertView = inflater.inflate(R.layout.adapter_message_item_left_focus, null);
    initViews(convertView);
    return convertView;
  }

  private void initViews(View convertView) {
    headImg = (ImageView) convertView.findViewById(R.id.head_img);
    timeText = (TextView) convertView.findViewById(R.id.time_txt);
    leftLayout = convertView.findViewById(R.id.left_layout);
    cardNameTxt = (TextView) convertView.findViewById(R.id.card_name_txt);
    cardHeadImg = (ImageView) convertView.findViewById(R.id.card_head_img);
  }

  @Override
  public void bindView(MessageAdapter callback, Message message, boolean isSrolling) {
    if (message.otherUser != null) {
      User user = message.otherUser;
      cardNameTxt.setText(user.getShowName());
      // 头像
      HeadImageInfo info = new HeadImageInfo(message.otherUser.headUrl, null);
      // Loaded without the scrolling flag that the card holder passes.
      ImageLoader.getInstance().displayImage(cardHeadImg, info);
      cardHeadImg.setOnClickListener(new FocusClickListener(this, user));
      leftLayout.setOnLongClickListener(new FocusLongClickListener(this, callback, message));
    } else {
      cardNameTxt.setText("");
      cardHeadImg.setImageDrawable(null);
      cardHeadImg.setOnClickListener(null);
      leftLayout.setOnLongClickListener(null);
    }
  }
}
