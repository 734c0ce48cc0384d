/*
 * Base for message row holders: it holds the fields subclasses fill when binding views and builds
 * the long-press action menu that the subclasses' long-click listeners open. The menu's choices
 * depend on message type and go to a TextMenuCallback.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageHolder implements MessageItem {
  /**
   * Set by each subclass constructor from the value it is given.
   */
  public int msgType;
  public ImageView headImg;
  public TextView timeText;
  public ImageView statusIcon;

  public void showActionMenu(final MessageAdapter adapter, final Context context, final Message
      message) {
    CommonDialog commonDialog = new CommonDialog(context);
    commonDialog.setCanceledOnTouchOutside(true);

    List<String> list = new ArrayList<>();
    // Copy is offered only for type 1.
    if (message.type == 1) {
      list.add("复制");
    }

    // Forward is left out for types 4, 5, 6 and 8, so a type 2 image gives [转发, 删除] and a type 5
    // message gives only [删除]; delete is always last.
    if (message.type != 4 &&
        message.type != 8 &&
        message.type != 6 &&
        message.type != 5) {
      list.add("转发");
    }
    list.add("删除");

    // The callback gets this holder, the context, the message and the adapter, and receives the
    // chosen item.
    commonDialog.showListDialog(context, "选择操作", list, new TextMenuCallback(this, context,
        message, adapter));
    commonDialog.show();
  }
}
