/*
 * Renders an outgoing gift message. The constructor stores msgType and the context that the
 * listeners use, and createView inflates the layout and looks up the views. bindView writes the
 * gift sentence, the charm and points lines and the gift image, then attaches the listeners.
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
import com.syvetia.yuexia.component.image.GiftImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class RightGiftMessageItem extends MessageHolder {

    /**
     * Set only by the constructor. createView never stores its own context argument, so both
     * listeners use this one.
     */
    Context context;

    private TextView titleText;
    private TextView descText;
    private TextView jifenText;
    private TextView giftNameText;
    private ImageView msgImage;
    private View rightLayout;
    private ProgressBar stateBar;


    public RightGiftMessageItem(int msgType, Context context) {
        this.msgType = msgType;
        this.context = context;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,
                           ViewGroup parent) {
        View view = inflater.inflate(
                R.layout.adapter_message_item_right_gift, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = view.findViewById(R.id.head_img);
        titleText = view.findViewById(R.id.title_txt);
        descText = view.findViewById(R.id.desc_txt);
        jifenText = view.findViewById(R.id.jifen_txt);
        msgImage = view.findViewById(R.id.msg_img);
        timeText = view.findViewById(R.id.time_txt);
        giftNameText = view.findViewById(R.id.gift_name_txt);
        rightLayout = view.findViewById(R.id.right_layout);

        stateBar = view.findViewById(R.id.message_state_bar);
        statusIcon = view.findViewById(R.id.message_state_img);
    }


    @Override
    public void bindView(MessageAdapter chat, Message message, boolean resend) {
        // Builds the title sentence around message.title. A null title comes out as the text
        // "null", because StringBuffer appends null that way.
        StringBuffer sb = new StringBuffer();
        sb.append("我赠送了一个").append(message.title).append("给你哦!");

        titleText.setText(sb.toString());
        giftNameText.setText(message.title);
        // The charm line reads otherNum and the points line reads duration. For otherNum 5 and
        // duration 3 they show +5 and +3 after their labels.
        descText.setText("魅力值+" + message.otherNum);
        jifenText.setText("积分值+" + message.duration);
        // The image is loaded from fileUrl through the two-argument displayImage, so no resend
        // flag reaches the loader.
        GiftImageInfo info = new GiftImageInfo(message.fileUrl);
        ImageLoader.getInstance().displayImage(msgImage,info);

        // Fresh listeners on each bind capture the current message. Both go on rightLayout, and
        // the long-press one consumes the press.
        rightLayout.setOnClickListener(new RightGiftClickListener(this, message));
        rightLayout.setOnLongClickListener(new RightGiftLongClickListener(this, chat, message));
    }


}
