/*
 * Shows a received image message: bindView loads the image from the message's URL, local path and
 * type, then sets a click listener that opens the image pager and two long-click listeners, one on
 * the image and one on the surrounding layout. The other user given to the constructor is what the
 * pager receives. createView stores the context and must run before bindView.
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
import com.syvetia.yuexia.component.image.MessageImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 功能描述: 对方发送过来的图片
 */
public class ImageMessageHolder extends MessageHolder {
  /**
   * Package-private so ImageClickListener can take its context when opening the pager.
   */
  ImageView msgImage;
  Context context;
  /**
   * Fixed at construction, so every image bound by this holder is shown in the pager with this
   * same user.
   */
  User otherUser;

  private View clickLayout;

  public ImageMessageHolder(int msgType, User otherUser) {
    this.msgType = msgType;
    this.otherUser = otherUser;
  }

  @Override
  public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
    this.context = context;
    View convertView = inflater.inflate(R.layout.adapter_message_item_left_image, null);
    bindViews(convertView);
    return convertView;
  }

  private void bindViews(View convertView) {
    headImg = (ImageView) convertView.findViewById(R.id.head_img);
    msgImage = (ImageView) convertView.findViewById(R.id.msg_img);
    timeText = (TextView) convertView.findViewById(R.id.time_txt);
    clickLayout = convertView.findViewById(R.id.click_layout);
  }

  @Override
  public void bindView(MessageAdapter adapter, Message message, boolean isMessageSending) {
    // Both the remote URL and the local path go to the loader, along with the message type.
    MessageImageInfo messageImageInfo = new MessageImageInfo(message.fileUrl, message.filePath,
        message.type);
    ImageLoader.getInstance().displayImage(msgImage, messageImageInfo, isMessageSending);

    msgImage.setOnClickListener(new ImageClickListener(this, adapter, message));
    // Because the image consumes its own long press, the layout listener below handles long
    // presses outside the image.
    msgImage.setOnLongClickListener(new ImageLongClickListener(this, adapter, message));
    clickLayout.setOnLongClickListener(new ImageLayoutLongClickListener(this, adapter, message));
  }
}
