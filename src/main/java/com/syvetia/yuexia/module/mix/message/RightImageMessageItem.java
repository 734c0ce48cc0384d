/*
 * Renders an outgoing image message. createView stores the context and finds the views; bindView
 * loads the picture, shows send state and installs the listeners. Tapping the picture opens the
 * image pager. A long press on the picture or on the surrounding click layout opens the same
 * action menu through two separate listener classes.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.MessageImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * Outgoing image bubble. msgImage and user are package-visible because RightImageClickListener reads
 * them.
 */
public class RightImageMessageItem extends MessageHolder {

    /**
     * Read by both long-press listeners for the action menu; set in createView.
     */
    Context context;
    ImageView msgImage;
    private ProgressBar stateBar;
    /**
     * Handed unchanged to the image pager when the picture is tapped.
     */
    User user;

    private View clickLayout;

    public RightImageMessageItem(int msgType, User user) {
        this.msgType = msgType;
        this.user = user;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,
                           ViewGroup parent) {
        this.context = context;
        // Inflated without a parent, so the caller attaches the returned view.
        View view = inflater.inflate(R.layout.adapter_message_item_right_image, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = view.findViewById(R.id.head_img);
        msgImage = view.findViewById(R.id.msg_img);
        timeText = view.findViewById(R.id.time_txt);
        stateBar = view.findViewById(R.id.message_state_bar);
        statusIcon = view.findViewById(R.id.message_state_img);
        clickLayout = view.findViewById(R.id.click_layout);
    }


    @Override
    public void bindView(MessageAdapter chat, Message message, boolean resend) {
        // The image info is built from the remote URL, the local path and the message type, and
        // resend is forwarded to the loader.
        MessageImageInfo info = new MessageImageInfo(message.fileUrl, message.filePath,
                message.type);
        ImageLoader.getInstance().displayImage(msgImage, info, resend);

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

        // Replaced on every bind so each listener captures the current message. The picture's long
        // press is consumed, but the layout's long-press listener returns false.
        msgImage.setOnClickListener(new RightImageClickListener(this, chat, message));
        msgImage.setOnLongClickListener(new RightImageLongClickListener(this, chat, message));
        clickLayout.setOnLongClickListener(new ImageBubbleLongClickListener(this, chat, message));

    }

}
