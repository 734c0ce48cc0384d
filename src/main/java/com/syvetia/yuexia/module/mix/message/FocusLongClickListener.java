/*
 * On long press, shows the holder's action menu for the captured message, using the holder's
 * context and passing the adapter as callback.
 */
package com.syvetia.yuexia.module.mix.message;

import android.view.View;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

class FocusLongClickListener implements View.OnLongClickListener {
  private final MessageAdapter callback;
  private final Message message;
  final FocusMessageHolder holder;

  FocusLongClickListener(FocusMessageHolder holder,MessageAdapter callback, Message message) {
    this.holder = holder;
    this.callback = callback;
    this.message = message;
  }

  @Override
  public boolean onLongClick(View v) {
    this.holder.showActionMenu(callback, this.holder.context, message);
    // Returning false reports the event to the view system as not consumed.
    return false;
  }
}
