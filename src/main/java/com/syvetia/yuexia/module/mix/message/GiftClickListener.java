/*
 * Opens a gift dialog for a gift message, using the holder's context and passing the message's
 * content, fileUrl and title to showGift.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.GiftDialog;

/**
 * 功能描述: 礼物点击监听器
 */
class GiftClickListener implements View.OnClickListener {
  private final Message message;

  final GiftMessageHolder holder;

  GiftClickListener(GiftMessageHolder holder, Message message) {
    this.holder = holder;
    this.message = message;
  }

  @Override
  public void onClick(View v) {
    // The holder's context comes from GiftMessageHolder's constructor, not from createView.
    GiftDialog giftDialog = new GiftDialog(holder.context);
    giftDialog.showGift(holder.context, message.content, message.fileUrl, message.title);
  }
}
