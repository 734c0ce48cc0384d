/*
 * Opens the image pager on a tapped chat image, listing every image message held by the adapter in
 * order and starting at the tapped one. Sent and received images are tagged with different numeric
 * values, and the holder's otherUser goes along to the pager.
 */
package com.syvetia.yuexia.module.mix.message;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.ImagePagerActivity;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 图片点击监听
 */
class ImageClickListener implements View.OnClickListener {

 private final MessageAdapter adapter;
 private final Message message;
 final ImageMessageHolder holder;

 ImageClickListener(ImageMessageHolder holder, MessageAdapter adapter, Message message) {

  this.holder = holder;
  this.adapter = adapter;
  this.message = message;
 }

 @Override
 public void onClick(View v) {
  // Walks every adapter message, not just the visible ones, keeping only type 2.
  List<Message> messageList = adapter.getMessages();
  int size = messageList.size();
  ArrayList<ImagePagerActivity.MessageImage> images = new ArrayList<>();
  int idx = 0;
  for (int i = 0; i < size; i++) {
   Message msg = messageList.get(i);
   if (msg.type == 2) {
    ImagePagerActivity.MessageImage messageImage;
    if (msg.isSend) {
     messageImage = new ImagePagerActivity.MessageImage(msg.filePath, msg.fileUrl, 7000);
    } else {
     messageImage = new ImagePagerActivity.MessageImage(msg.filePath, msg.fileUrl, 7003);
    }
    images.add(messageImage);
    // For messages [text, image A, text, image B], tapping B gives images [A, B] and idx 1; if no
    // id matches, idx stays 0.
    if (msg.id == message.id) {
     idx = images.size() - 1;
    }
   }
  }
  // Casting the view's context to Activity requires that the list is hosted directly in an
  // Activity.
  ImagePagerActivity.startMessages((Activity) holder.msgImage.getContext(), images, idx,
      holder.otherUser);
 }
}
