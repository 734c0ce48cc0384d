/*
 * Renders an outgoing location message as an image with an address line. createView stores the
 * context and finds the views. bindView loads the image, writes the address from content, shows
 * send state and installs the listeners. A tap on the image opens the map at the message's
 * coordinates, and a long press on the image or on the outer layout opens the action menu.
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
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.MessageImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class RightLocationMessageItem extends MessageHolder {

    /**
     * Used by all three listeners; null until createView runs.
     */
    Context context;
    private ImageView msgImage;
    private ProgressBar stateBar;
    private TextView addressText;
    private User user;
    private View clickLayout;

    public RightLocationMessageItem(int msgType, User user) {
        this.msgType = msgType;
        this.user = user;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,
                           ViewGroup parent) {
        this.context = context;
        // Inflated without a parent, so the row's root does not get layout params from the list
        // here.
        View view = inflater.inflate(R.layout.adapter_message_item_right_location, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = view.findViewById(R.id.head_img);
        msgImage = view.findViewById(R.id.msg_img);
        timeText = view.findViewById(R.id.time_txt);
        stateBar = view.findViewById(R.id.message_state_bar);
        statusIcon = view.findViewById(R.id.message_state_img);
        addressText = view.findViewById(R.id.address_txt);
        clickLayout = view.findViewById(R.id.click_layout);
    }


    @Override
    public void bindView(MessageAdapter chat, Message message, boolean resend) {
        // The image is built from fileUrl, filePath and type in the same way as an image message,
        // and resend is passed to the loader.
        MessageImageInfo info = new MessageImageInfo(message.fileUrl, message.filePath,
                    message.type);
        ImageLoader.getInstance().displayImage(msgImage, info, resend);
        addressText.setText(message.content);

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

        // Each bind installs new listeners tied to this message. The image's long press is
        // consumed, while the outer layout's is not.
        msgImage.setOnClickListener(new RightLocationClickListener(this, message));
        msgImage.setOnLongClickListener(new RightLocationImageLongClickListener(this, chat, message));
        clickLayout.setOnLongClickListener(new RightLocationLongClickListener(this, chat, message));

    }

}
