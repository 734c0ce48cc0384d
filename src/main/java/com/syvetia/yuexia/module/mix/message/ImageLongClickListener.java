package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 功能描述: 图片长按事件
 */
class ImageLongClickListener implements View.OnLongClickListener {
  private final MessageAdapter adapter;
  private final Message message;

  final ImageMessageHolder holder;

  ImageLongClickListener(ImageMessageHolder holder, MessageAdapter adapter, Message message) {
    this.holder = holder;
    this.adapter = adapter;
    this.message = message;
  }

  @Override
  public boolean onLongClick(View v) {
    // Returning true consumes the long press so the image's click listener does not also run.
    holder.showActionMenu(adapter, holder.context, message);
    return true;
  }
}
