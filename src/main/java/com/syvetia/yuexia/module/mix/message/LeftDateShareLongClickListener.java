package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 约伴分享卡片长按
 */
class LeftDateShareLongClickListener implements View.OnLongClickListener {
  private final MessageAdapter callback;
  private final Message message;
  final DateShareMessageHolder holder;

  LeftDateShareLongClickListener(DateShareMessageHolder holder,MessageAdapter callback, Message message) {
    this.holder = holder;
    this.callback = callback;
    this.message = message;
  }

  @Override
  public boolean onLongClick(View v) {
    this.holder.showActionMenu(callback, this.holder.context, message);
    // Returning true consumes the long press, so the tap listener does not also fire on release.
    return true;
  }
}
