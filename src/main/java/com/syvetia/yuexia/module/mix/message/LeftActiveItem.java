/*
 * Renders an incoming activity-link message as a row with a title, a short description and a
 * picture. createView inflates the layout and caches its child views. bindView then fills them for
 * each message and installs a long-press listener that opens the shared action menu. The context
 * that menu uses comes from the constructor, not from createView.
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
import com.syvetia.yuexia.component.image.MessageImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 活动  链接
 */
public class LeftActiveItem extends MessageHolder {
    private TextView titleText;
    private TextView descText;
    private ImageView msgImage;
    private View leftLayout;
    Context context;

    public LeftActiveItem(int msgType,Context context) {
        this.msgType = msgType;
        this.context = context;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_message_item_left_active, null);
            bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        titleText = (TextView) view.findViewById(R.id.title_txt);
        descText = (TextView) view.findViewById(R.id.desc_txt);
        msgImage = (ImageView) view.findViewById(R.id.msg_img);
        timeText = (TextView) view.findViewById(R.id.time_txt);
        leftLayout = view.findViewById(R.id.left_layout);
    }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean isShowTime) {
        // A null title or brief becomes an empty string, so a recycled row never keeps the
        // previous message's text.
        titleText.setText(message.title == null ? "" : message.title);
        descText.setText(message.brief == null ? "" : message.brief);
        MessageImageInfo imageInfo = new MessageImageInfo(message.fileUrl, null, message.type);
        ImageLoader.getInstance().displayImage(msgImage, imageInfo);
        // A new listener is set on every bind, so the menu always acts on the message currently
        // shown.
        leftLayout.setOnLongClickListener(new LeftActiveLongClickListener(this,adapter,message));
    }

}
