/*
 * Renders a points-store promotion row with a picture from fileUrl, the message content as title,
 * and a join button that opens the store. createView saves the context before bindView runs, and
 * JifenClickListener needs that context when the button is tapped. This row sets no long-press
 * menu.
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
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class LeftJifenItem extends MessageHolder {

    private TextView titleText;
    private ImageView picView;
    private View joinButton;
    Context context;

    public LeftJifenItem(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        this.context = context;
        View view = inflater.inflate(R.layout.adapter_message_item_jifen, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        joinButton = view.findViewById(R.id.tv_join);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        picView = (ImageView) view.findViewById(R.id.pic_img);
    }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean isShowTime) {
        // The picture is loaded through ActiveImageInfo, without the message type that the
        // activity rows pass to MessageImageInfo.
        ActiveImageInfo imageInfo = new ActiveImageInfo(message.fileUrl,null);
        ImageLoader.getInstance().displayImage(picView,imageInfo);
        titleText.setText(message.content);

        // The listener needs only this row, because opening the store does not depend on the
        // message.
        joinButton.setOnClickListener(new JifenClickListener(this));
    }
}
