/*
 * Renders an outgoing store-share card. createView stores the context and finds the views;
 * bindView shows the send state, the description, the card image and a long-press action menu. The
 * card gets only a long-press listener and no tap action. Unlike the date and goddess share items,
 * binding does not depend on message.otherUser.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class RightStoreShareMessageItem extends MessageHolder {

    /**
     * Read by RightStoreShareLongClickListener; set in createView.
     */
    Context context;

    private TextView descText;
    private ImageView image;
    private View clickLayout;

    private ProgressBar stateBar;

    public RightStoreShareMessageItem(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,
                           ViewGroup parent) {
        this.context = context;
        View view = inflater.inflate(
                R.layout.adapter_message_item_right_store_share, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = view.findViewById(R.id.head_img);
        timeText = view.findViewById(R.id.time_txt);
        descText = view.findViewById(R.id.desc_txt);

        stateBar = view.findViewById(R.id.message_state_bar);
        statusIcon = view.findViewById(R.id.message_state_img);
        image = view.findViewById(R.id.img);
        clickLayout = view.findViewById(R.id.click_layout);
    }


    @Override
    public void bindView(MessageAdapter chat, Message message, boolean resend) {
        // 1002: sending, 1001: send failed
        if (message.state == 1002) {
            stateBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else if (message.state == 1001) {
            stateBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.icon_message_failure);
        } else {
            stateBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        }

        // Null content becomes an empty string, so the previous row's text is cleared even when
        // this message has none.
        descText.setText(message.content == null ? "" : message.content);

        // The card image is loaded from fileUrl alone, with a null second source and no resend
        // flag.
        ActiveImageInfo info = new ActiveImageInfo(message.fileUrl, null);
        ImageLoader.getInstance().displayImage(image, info);

        // Replaced on every bind so the menu acts on the message now shown.
        clickLayout.setOnLongClickListener(new RightStoreShareLongClickListener(this, chat, message));
    }

}
