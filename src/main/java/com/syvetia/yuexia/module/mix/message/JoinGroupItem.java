/*
 * Renders an incoming join-group request card and drives the accept/reject round trip. bindView
 * fills the card from message.otherUser and, while the state is neither 2001 nor 2002, shows two
 * buttons whose listeners set agreed, show loading and call handleJoinRequest with this item as
 * ServiceListener. The result callbacks dismiss loading, write the final state into the message in
 * memory and through markMessage, and refresh the adapter so the next bind shows the handled label
 * instead of the buttons. context, message, adapter and agreed are the state shared by binding,
 * listeners and callbacks.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class JoinGroupItem extends MessageHolder implements ServiceListener {
    /**
     * Set in createView; the listeners and result callbacks cast it to BaseActivity, so it must be
     * one.
     */
    Context context;

    private ImageView cardHeadImage;
    private TextView descText;
    private TextView contentText;
    private View clickLayout;
    private Button agreeButton;
    private Button rejectButton;
    private View handleLayout;
    private TextView handleText;

    private Message message;
    private MessageAdapter adapter;

    /**
     * Records which button was pressed last; written by the agree/reject listeners before the
     * request and read when the result arrives.
     */
    boolean agreed = false;

    public JoinGroupItem(int type) {
        msgType = type;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup group) {
        this.context = context;

        View view = layoutInflater.inflate(R.layout.adapter_message_item_left_join_group, null);
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        timeText = (TextView) view.findViewById(R.id.time_txt);
        cardHeadImage = (ImageView) view.findViewById(R.id.card_head_img);
        descText = (TextView) view.findViewById(R.id.desc_txt);
        contentText = (TextView) view.findViewById(R.id.content_txt);
        clickLayout = view.findViewById(R.id.click_layout);
        agreeButton = (Button) view.findViewById(R.id.agree_btn);
        rejectButton = (Button) view.findViewById(R.id.reject_btn);
        handleLayout = view.findViewById(R.id.handle_layout);
        handleText = (TextView) view.findViewById(R.id.handle_txt);
    }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean needTime) {
        // Kept so the asynchronous result callbacks update the message currently bound to this
        // holder and refresh its adapter.
        this.message = message;
        this.adapter = adapter;

        final User user = message.otherUser;
        // With no otherUser, nothing on the card is rebound and no listeners are set.
        if (user != null) {
            HeadImageInfo headImageInfo = new HeadImageInfo(user.headUrl, null);
            // needTime is passed straight through to the image loader.
            ImageLoader.getInstance().displayImage(cardHeadImage, headImageInfo, needTime);

            descText.setText(message.content);
            contentText.setText(message.title);

            // 2001: agreed, 2002: rejected
            if (message.state == 2001) {
                handleLayout.setVisibility(View.GONE);
                handleText.setVisibility(View.VISIBLE);
                handleText.setText("已同意");
            } else if (message.state == 2002) {
                handleLayout.setVisibility(View.GONE);
                handleText.setVisibility(View.VISIBLE);
                handleText.setText("已拒绝");
            } else {
                // Any other state, including a fresh request, shows the buttons. New listeners are
                // built on each bind so they capture this message and user.
                handleLayout.setVisibility(View.VISIBLE);
                handleText.setVisibility(View.GONE);

                agreeButton.setOnClickListener(new JoinGroupAgreeClickListener(this, message, user));
                rejectButton.setOnClickListener(new JoinGroupRejectClickListener(this, message, user));
            }

            // The avatar opens the requester's profile whatever the request state.
            cardHeadImage.setOnClickListener(new JoinGroupAvatarClickListener(this, user));

            clickLayout.setOnLongClickListener(new JoinGroupLongClickListener(this, adapter, message));
        }
    }

    /**
     * Success path. The final state follows agreed: after the reject button agreed is false, so
     * the message becomes 2002 both locally and via markMessage, then notifyDataSetChanged redraws
     * it with the rejected label. If no adapter has been bound, only the loading indicator is
     * dismissed.
     */
    @Override
    public void onResultObjectObject(ActionTypes types, Object retValue, Object obj) {
        ((BaseActivity) context).dismissLoading();

        MainLogic mainLogic = MainLogic.getInstance();
        if (adapter != null) {
            if (agreed) {
                message.state = 2001;
                mainLogic.getRelationManager().getMessageService().markMessage(message.id, 2001);
            } else {
                message.state = 2002;
                mainLogic.getRelationManager().getMessageService().markMessage(message.id, 2002);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Coded result path. Only retCode 31016 marks the message as agreed (2001), whatever agreed
     * holds. For any other code the state is left as it was, so an undecided card keeps its
     * buttons after the refresh.
     */
    @Override
    public void onResultObjectInt(ActionTypes types, Object retValue, int retCode) {
        ((BaseActivity) context).dismissLoading();

        MainLogic mainLogic = MainLogic.getInstance();

        if (retCode == 31016) {
            message.state = 2001;
            mainLogic.getRelationManager().getMessageService().markMessage(message.id, 2001);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing; results of this shape leave the card unchanged.
     */
    @Override
    public void onResultIntObject(ActionTypes types, int retCode, Object obj) {

    }
}
