/*
 * Shows a received gift message: bindView fills a title sentence, the gift name, two numeric
 * bonuses and a gift image, then attaches a click listener that opens a gift dialog and a
 * long-click listener that opens the shared action menu. createView must run before bindView so
 * the views are bound.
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
import com.syvetia.yuexia.component.image.GiftImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 功能描述: 礼物messageHolder
 */
public class GiftMessageHolder extends MessageHolder {
  Context context;

  private ImageView msgImage;

  private TextView descText;

  private TextView giftNameText;

  private TextView jifenText;

  private TextView titleText;

  private View leftLayout;

  /**
   * The context stored here is the one both listeners use; createView's own context argument is
   * not stored.
   */
  public GiftMessageHolder(int msgType, Context context) {
    this.msgType = msgType;
    this.context = context;
  }

  @Override
  public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
    View convertView = inflater.inflate(R.layout.adapter_message_item_left_gift, null);
    bindViews(convertView);
    return convertView;
  }

  private void bindViews(View convertView) {
    headImg = (ImageView) convertView.findViewById(R.id.head_img);
    titleText = (TextView) convertView.findViewById(R.id.title_txt);
    descText = (TextView) convertView.findViewById(R.id.desc_txt);
    jifenText = (TextView) convertView.findViewById(R.id.jifen_txt);
    msgImage = (ImageView) convertView.findViewById(R.id.msg_img);
    // headImg and timeText are the base class fields, filled here so code using MessageHolder can
    // reach them.
    timeText = (TextView) convertView.findViewById(R.id.time_txt);
    giftNameText = (TextView) convertView.findViewById(R.id.gift_name_txt);
    leftLayout = convertView.findViewById(R.id.left_layout);
  }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean isMessageSending) {
        StringBuffer sb = new StringBuffer();
        // Builds a sentence stating that the sender gave the reader this gift, with message.title
        // in the middle.
        sb.append("我赠送了一个").append(message.title).append("给你哦!");
        titleText.setText(sb.toString());

        giftNameText.setText(message.title);
        // otherNum feeds the charm bonus and duration feeds the points bonus, so otherNum 5 and
        // duration 10 show "魅力值+5" and "积分值+10".
        descText.setText("魅力值+" + message.otherNum);
        jifenText.setText("积分值+" + message.duration);

        GiftImageInfo giftImageInfo = new GiftImageInfo(message.fileUrl);
        ImageLoader.getInstance().displayImage(msgImage, giftImageInfo);

    // Both listeners are replaced on each bind so a reused view acts on the current message.
    leftLayout.setOnClickListener(new GiftClickListener(this, message));
    leftLayout.setOnLongClickListener(new GiftLongClickListener(this, adapter, message));
    }
}
