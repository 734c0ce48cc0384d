/*
 * Renders an outgoing date-share message. createView stores the context, inflates the layout and
 * looks up the child views; bindView then shows the send state and description and puts fresh tap
 * and long-press listeners on the card. Both listeners read the stored context, so createView must
 * run before any bind or tap. The spinner and the failure icon are never visible at the same time.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class RightDateShareMessageItem extends MessageHolder {

    /**
     * Package-visible so the listeners can launch screens and menus with it; it stays null until
     * createView runs.
     */
    Context context;

    private TextView descText;
    private View clickLayout;

    private ProgressBar stateBar;

    public RightDateShareMessageItem(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater,
                           ViewGroup parent) {
        this.context = context;
        // Inflated without a parent, so the view is not attached here and the parent's layout
        // params are not applied to its root.
        View view = inflater.inflate(
                R.layout.adapter_message_item_right_date_share, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // headImg, timeText and statusIcon are inherited fields, looked up here along with this
        // class's own views.
        headImg = view.findViewById(R.id.head_img);
        timeText = view.findViewById(R.id.time_txt);
        descText = view.findViewById(R.id.desc_txt);

        stateBar = view.findViewById(R.id.message_state_bar);
        statusIcon = view.findViewById(R.id.message_state_img);
        clickLayout = view.findViewById(R.id.click_layout);
    }


    @Override
    public void bindView(MessageAdapter chat, Message message, boolean resend) {

        // Clears state, text and listeners before returning, so nothing set by an earlier bind
        // is left on this view.
        if (message.otherUser == null) {
            stateBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            descText.setText("");
            clickLayout.setOnClickListener(null);
            clickLayout.setOnLongClickListener(null);
            return;
        }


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

        // Null content is shown as an empty string, so text left over from an earlier bind is
        // cleared.
        descText.setText(message.content == null ? "" : message.content);
        // New listeners are made on every bind so each one captures the message now shown and
        // replaces the ones from the previous bind.
        clickLayout.setOnClickListener(new DateShareClickListener(this, message));
        clickLayout.setOnLongClickListener(new DateShareLongClickListener(this, chat, message));
    }

}
