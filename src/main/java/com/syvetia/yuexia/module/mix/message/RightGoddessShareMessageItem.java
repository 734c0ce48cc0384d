/*
 * Renders an outgoing goddess-share card. createView stores the context and finds the views.
 * bindView loads the other user's avatar into the card, shows send state and the description, and
 * wires three listeners. Tapping the avatar opens that user's profile, tapping the card opens the
 * ranking bar named by the message, and a long press on the card opens the action menu. All of
 * this binding depends on message.otherUser.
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
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class RightGoddessShareMessageItem extends MessageHolder {

    Context context;
    private User user;

    private TextView descText;
    private ImageView cardHeadImage;
    private View clickLayout;

    private ProgressBar stateBar;

    public RightGoddessShareMessageItem(int msgType, User user) {
        this.msgType = msgType;
        this.user = user;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,
                           ViewGroup parent) {
        // Stored so the listeners built in bindView can start screens and menus; it must be set
        // before bindView.
        this.context = context;
        View view = inflater.inflate(
                R.layout.adapter_message_item_right_goddess_share, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = view.findViewById(R.id.head_img);
        timeText = view.findViewById(R.id.time_txt);
        cardHeadImage = view.findViewById(R.id.card_head_img);
        descText = view.findViewById(R.id.desc_txt);

        stateBar = view.findViewById(R.id.message_state_bar);
        statusIcon = view.findViewById(R.id.message_state_img);
        clickLayout = view.findViewById(R.id.click_layout);
    }


    @Override
    public void bindView(MessageAdapter chat, Message message, boolean resend) {

        // With no otherUser the method returns before touching any view, so the row keeps the
        // text, image and listeners it already had.
        if (message.otherUser == null) {
            return;
        }
        User otherUser = message.otherUser;
        // The avatar is loaded from otherUser.headUrl, and resend is forwarded to the image
        // loader.
        HeadImageInfo info = new HeadImageInfo(otherUser.headUrl, null);
        ImageLoader.getInstance().displayImage(cardHeadImage, info, resend);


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

        descText.setText(message.content);

        // Each bind replaces all three listeners with ones that capture the current message and
        // otherUser.
        cardHeadImage.setOnClickListener(new GoddessAvatarClickListener(this, otherUser));
        clickLayout.setOnClickListener(new GoddessShareClickListener(this, message));
        clickLayout.setOnLongClickListener(new GoddessShareLongClickListener(this, chat, message));
    }

}
