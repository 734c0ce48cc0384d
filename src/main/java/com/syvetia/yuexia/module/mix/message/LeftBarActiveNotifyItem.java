/*
 * Renders an incoming bar-activity notification as its text plus an icon chosen by
 * message.otherNum, with taps handled by BarActiveNotifyClickListener. The context passed to the
 * constructor, not the one given to createView, is what that listener later uses to start screens
 * and show loading.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class LeftBarActiveNotifyItem extends MessageHolder {

    private TextView descText;
    private ImageView activeImg;
    private View leftLayout;
    Context context;

    public LeftBarActiveNotifyItem(int msgType, Context context) {
        this.msgType = msgType;
        this.context = context;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Inflated with no parent, and the cached views are assigned right after, so bindView must
        // only run after createView.
        View view = inflater.inflate(R.layout.adapter_message_item_left_bar_active_notify, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        timeText = (TextView) view.findViewById(R.id.time_txt);
        headImg = (ImageView) view.findViewById(R.id.head_img);
        descText = (TextView) view.findViewById(R.id.bar_active_desc_txt);
        activeImg = (ImageView) view.findViewById(R.id.bar_active_img);
        leftLayout = view.findViewById(R.id.left_layout);
    }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean isShowTime) {
        // otherNum 2 shows the shake icon and 3 shows the piao icon. Any other value shows the
        // text with no icon.
        if (message.otherNum == 2) {
            descText.setText(message.content);
            activeImg.setImageResource(R.drawable.icon_bar_active_shake);
        } else if (message.otherNum == 3) {
            descText.setText(message.content);
            activeImg.setImageResource(R.drawable.icon_bar_active_piao);
        } else {
            descText.setText(message.content);
            // Clearing the drawable stops a recycled row from keeping an earlier message's icon.
            activeImg.setImageDrawable(null);
        }
        // The click listener captures this message, so it is replaced on each bind; its otherNum
        // cases 2 and 3 match the icon cases above.
        leftLayout.setOnClickListener(new BarActiveNotifyClickListener(this,message));
    }
}
