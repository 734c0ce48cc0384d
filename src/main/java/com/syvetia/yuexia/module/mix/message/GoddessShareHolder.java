/*
 * Shows a shared goddess card message: the card's user head image opens that user's info page, and
 * the card body opens the ranking page on tap or the action menu on long press. createView stores
 * the context that the listeners later read through this holder, so it must run before bindView.
 * When the message has no otherUser, bindView blanks the card instead.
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

/**
 * 功能描述: 女神分享名片的holder
 */
public class GoddessShareHolder extends MessageHolder {
 private ImageView cardHeadImg;

 private TextView descText;

 private View clickLayout;
 /**
  * Set in createView; the click listeners read it through the holder.
  */
 Context context;

 /**
  * Unlike GiftMessageHolder, no context is taken here; it arrives with createView.
  */
 public GoddessShareHolder(int msgType) {
  this.msgType = msgType;
 }

 @Override
 public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
  this.context = context;
  View convertView = inflater.inflate(R.layout.adapter_message_item_left_goddess_share, null);
  bindViews(convertView);
  return convertView;
 }

 private void bindViews(View convertView) {
  headImg = (ImageView) convertView.findViewById(R.id.head_img);
  timeText = (TextView) convertView.findViewById(R.id.time_txt);
  descText = (TextView) convertView.findViewById(R.id.desc_txt);
  clickLayout = convertView.findViewById(R.id.click_layout);
  cardHeadImg = (ImageView) convertView.findViewById(R.id.card_head_img);
 }

 @Override
 public void bindView(MessageAdapter adapter, Message message, boolean isMessageSending) {
  User user = message.otherUser;
  // With no otherUser the card's image, text and listeners are cleared, so a reused view keeps
  // nothing from the previous card.
  if (null != user) {
   HeadImageInfo headImageInfo = new HeadImageInfo(user.headUrl, null);
   // isMessageSending is handed to the image loader along with the head URL.
   ImageLoader.getInstance().displayImage(cardHeadImg, headImageInfo, isMessageSending);

   // The head image and the card body have separate listeners, so a tap on the head opens the user
   // page, not the ranking page.
   cardHeadImg.setOnClickListener(new GoddessHeadClickListener(this, user));
   descText.setText(message.content);
   clickLayout.setOnClickListener(new GoddessCardClickListener(this, message));
   clickLayout.setOnLongClickListener(new GoddessLongClickListener(this, adapter, message));
  } else {
   cardHeadImg.setImageDrawable(null);
   cardHeadImg.setOnClickListener(null);
   descText.setText(null);
   clickLayout.setOnClickListener(null);
   clickLayout.setOnLongClickListener(null);
  }
 }
}
