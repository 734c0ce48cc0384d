/*
 * Holds and binds the views of an outgoing bar-activity share bubble in the chat list. createView
 * stores the context, inflates the layout and looks up the views, and bindView then runs for each
 * message. It sets the sending-state indicator from message.state, the recommendation title from
 * message.content and the image from message.fileUrl, then attaches new click and long-click
 * listeners. Those listeners read this holder's context, so createView must run before any of them
 * fire.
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
import com.syvetia.yuexia.component.image.MessageImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 我方酒吧活动分享消息项
 */
public class ActiveShareItem extends MessageHolder {
    private ImageView activeImg;
    private TextView titleTxt;
    private ProgressBar stateBar;
    private View clickLayout;
    /**
     * Package-visible so the click, long-click and service listeners can start screens from it;
     * null until createView runs.
     */
    Context context;


    public ActiveShareItem(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        this.context = context;
        // With a null parent, the root's own layout_ attributes are not applied when inflating.
        View view = inflater.inflate(R.layout.adapter_message_item_right_bar_active_share, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        timeText = (TextView) view.findViewById(R.id.time_txt);
        titleTxt = (TextView) view.findViewById(R.id.title_txt);
        activeImg = (ImageView) view.findViewById(R.id.active_img);
        stateBar = (ProgressBar) view.findViewById(R.id.message_state_bar);
        statusIcon = (ImageView) view.findViewById(R.id.message_state_img);
        clickLayout = view.findViewById(R.id.click_layout);
    }

    @Override
    public void bindView(final MessageAdapter item, final Message message, boolean isLast) {
        // Each branch sets both indicators, because a reused holder would otherwise keep the
        // spinner or failure icon of the message it showed before.
        if (message.state == 1002) {//发送中
            stateBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else if (message.state == 1001) {//发送失败
            stateBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.icon_message_failure);
        } else {
            stateBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        }
        titleTxt.setText("向大家推荐个酒吧活动【"+message.content+"】，一起去嗨吧！");

        // The message type goes to the image info together with the URL.
        MessageImageInfo imageInfo = new MessageImageInfo(message.fileUrl,null,message.type);
        ImageLoader.getInstance().displayImage(activeImg,imageInfo);

        // Listeners are recreated on every bind so they capture the current message and not one
        // from an earlier row this holder showed.
        clickLayout.setOnClickListener(new ActiveShareClickListener(this, message));
        clickLayout.setOnLongClickListener(new ActiveShareLongClickListener(this, item, message));
    }
}
