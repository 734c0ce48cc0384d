/*
 * Renders an incoming shared bar-activity message as a fixed recommendation sentence around
 * message.content, plus the activity picture loaded from fileUrl. createView stores its context
 * for the listeners, so it must run before any tap. A tap goes to BarActiveShareClickListener,
 * which opens a web page or the voting flow, and a long press goes to
 * BarActiveShareLongClickListener.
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
 * 酒吧活动分享
 */
public class LeftBarActiveShareItem extends MessageHolder {

    private TextView titleText;
    private ImageView activeImg;
    private View clickLayout;
    Context context;

    public LeftBarActiveShareItem(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Saved here because the constructor takes no context, and the click listener reads it
        // later.
        this.context = context;
        View view = inflater.inflate(R.layout.adapter_message_item_left_bar_active_share, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        timeText = (TextView)view.findViewById(R.id.time_txt);
        titleText = (TextView)view.findViewById(R.id.title_txt);
        activeImg = (ImageView) view.findViewById(R.id.active_img);
        clickLayout = view.findViewById(R.id.click_layout);
    }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean isShowTime) {
        titleText.setText("向大家推荐个酒吧活动【" + message.content + "】，一起去嗨吧！");

        MessageImageInfo imageInfo = new MessageImageInfo(message.fileUrl, null, message.type);
        ImageLoader.getInstance().displayImage(activeImg, imageInfo);
        // Both listeners are recreated on every bind, so they carry the message now shown in this
        // recycled row.
        clickLayout.setOnClickListener(new BarActiveShareClickListener(this,message));
        clickLayout.setOnLongClickListener(new BarActiveShareLongClickListener(this,adapter,message));
    }
}
