/*
 * Renders a received contact-card message. createView inflates the left-side card layout and
 * caches its child views. bindView then fills the avatar, name and account line from the message's
 * other user and attaches tap and long-press listeners. createView must run first, because it
 * stores the context the listeners read and sets every field bindView uses.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class CardMessageHolder extends MessageHolder {

  private LinearLayout cardLayout;
  private ImageView    cardHeadImg;
  private TextView    cardNameTxt;
  private TextView    cardSignTxt;
  private View         clickLayout;
  Context context;

  public CardMessageHolder(int msgType) {
    this.msgType = msgType;
  }

  @Override
  public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
    this.context = context;
    // Inflated without a parent, so the view is returned unattached for the caller to place.
    View convertView = inflater.inflate(R.layout.adapter_message_item_left_card, null);
    initViews(convertView);
    return convertView;
  }

  private void initViews(View convertView) {
    // headImg and timeText are inherited fields; this holder fills them, but bindView does not set
    // them.
    headImg       = (ImageView)convertView.findViewById(R.id.head_img);
    timeText      = (TextView) convertView.findViewById(R.id.time_txt);
    cardLayout = (LinearLayout)convertView.findViewById(R.id.card_layout);
    cardHeadImg         = (ImageView)convertView.findViewById(R.id.card_head_img);
    cardNameTxt      = (TextView)convertView.findViewById(R.id.card_name_txt);
    cardSignTxt         = (TextView)convertView.findViewById(R.id.card_sign_txt);
    clickLayout  = convertView.findViewById(R.id.click_layout);
  }

  @Override
  public void bindView(MessageAdapter callback, Message message, boolean isSrolling) {
    // With no other user, nothing is bound or cleared.
    User user = message.otherUser;
    if (user != null) {
      // 头像
      HeadImageInfo info = new HeadImageInfo(user.headUrl, null);
      // isSrolling is handed to the image loader as given.
      ImageLoader.getInstance().displayImage(cardHeadImg, info, isSrolling);
      // Only "M" picks the male background; any other value, null included, gets the female one.
      if ("M".equals(user.gender)) {
        cardHeadImg.setBackgroundResource(R.drawable.bg_head_male);
      } else {
        cardHeadImg.setBackgroundResource(R.drawable.bg_head_female);
      }

      // 名字和账号
      cardNameTxt.setText(user.getShowName());
      // The account line is the label prefix followed by the raw id; for example, an id of 1024 is
      // shown as the prefix then 1024.
      cardSignTxt.setText("月下号："+user.id);

      // 卡片点击事件
      cardLayout.setOnClickListener(new LeftCardClickListener(this, user));

      // 长按事件
      clickLayout.setOnLongClickListener(new LeftCardLongClickListener(this, callback, message));
    }
  }
}
