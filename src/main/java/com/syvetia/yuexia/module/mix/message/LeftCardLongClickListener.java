/*
 * On long press of a contact card, shows the holder's action menu for the captured message,
 * passing the adapter as callback and the context stored by createView.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 卡片消息长按
 */
class LeftCardLongClickListener implements View.OnLongClickListener {
  private final MessageAdapter callback;
  private final Message message;
  final CardMessageHolder holder;

  LeftCardLongClickListener(CardMessageHolder holder,MessageAdapter callback, Message message) {
    this.holder = holder;
    this.callback = callback;
    this.message = message;
  }

  @Override
  public boolean onLongClick(View v) {
    this.holder.showActionMenu(callback, this.holder.context, message);
    // False leaves the event unconsumed as far as the view system is concerned.
    return false;
  }
}
