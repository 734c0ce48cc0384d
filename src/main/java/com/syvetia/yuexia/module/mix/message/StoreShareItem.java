/*
 * Renders an incoming store-share card with a description and an image loaded through
 * ActiveImageInfo. A long press on the card opens the action menu, and no tap handler is attached.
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

public class StoreShareItem extends MessageHolder {
    Context context;

    private ImageView image;
    private TextView descText;
    private View clickLayout;

    public StoreShareItem(int type) {
        msgType = type;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup group) {
        // Must be set here because the long-press listener reads owner.context.
        this.context = context;

        View view = layoutInflater.inflate(R.layout.adapter_message_item_left_store_share, null);
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        timeText = (TextView) view.findViewById(R.id.time_txt);
        descText = (TextView) view.findViewById(R.id.desc_txt);
        image = (ImageView) view.findViewById(R.id.img);
        clickLayout = view.findViewById(R.id.click_layout);
    }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean needTime) {
        // A null content becomes empty text.
        descText.setText(message.content == null ? "" : message.content);

        // Only the URL is given; the second argument is null.
        ActiveImageInfo imageInfo = new ActiveImageInfo(message.fileUrl, null);
        ImageLoader.getInstance().displayImage(image, imageInfo);

        // A new listener per bind captures the current message and adapter.
        clickLayout.setOnLongClickListener(new StoreShareLongClickListener(this, adapter, message));
    }
}
