package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 功能描述: 名片的长按事件
 */
class GoddessLongClickListener implements View.OnLongClickListener {
 private final MessageAdapter adapter;
 private final Message message;

 final GoddessShareHolder holder;

 GoddessLongClickListener(GoddessShareHolder holder, MessageAdapter adapter, Message message) {
  this.holder = holder;
  this.adapter = adapter;
  this.message = message;
 }

 @Override
 public boolean onLongClick(View v) {
  // Returning true consumes the event so the click listener does not also run after the menu opens.
  holder.showActionMenu(adapter, holder.context, message);
  return true;
 }
}
