package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 功能描述: 长按礼物监听器
 */
class GiftLongClickListener implements View.OnLongClickListener {
  private final MessageAdapter adapter;
  private final Message message;

  final GiftMessageHolder holder;

  GiftLongClickListener(GiftMessageHolder holder, MessageAdapter adapter, Message message) {
    this.holder = holder;
    this.adapter = adapter;
    this.message = message;
  }


  @Override
  public boolean onLongClick(View v) {
    // Returning true consumes the long press, so the layout's click listener does not also run
    // when the finger lifts.
    holder.showActionMenu(adapter, holder.context, message);
    return true;
  }
}
