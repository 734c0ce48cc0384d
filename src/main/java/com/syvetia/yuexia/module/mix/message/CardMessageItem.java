/*
 * Holds and binds an outgoing contact-card bubble. createView stores the context, inflates the
 * layout and finds its views. bindView fills the card from message.otherUser, sets the
 * sending-state indicator and attaches the click and long-click listeners. When otherUser is null,
 * bindView changes nothing, so a reused holder keeps the previous card's contents and listeners.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 名片消息项
 */
public class CardMessageItem extends MessageHolder {

	private ImageView cardHeadImg;
	private TextView cardNameTxt, cardSignTxt;
	private LinearLayout cardLayout;
	private ProgressBar stateBar;
    private View clickLayout;
	/**
	 * Package-visible so CardClickListener and the long-click listener can start screens; null
	 * until createView runs.
	 */
	Context context;
	
	private User user;
	public CardMessageItem(int msgType, User user) {
		this.msgType = msgType;
		this.user = user;
	}
	
	@Override
	public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
		this.context = context;
		View view = inflater.inflate(R.layout.adapter_message_item_right_card, null);
		bindViews(view);
		return view;
	}
	
	private void bindViews(View view) {
		headImg = (ImageView) view.findViewById(R.id.head_img);
	    timeText = (TextView) view.findViewById(R.id.time_txt);
	    cardLayout = (LinearLayout) view.findViewById(R.id.card_layout);
	    cardHeadImg = (ImageView) view.findViewById(R.id.card_head_img);
	    cardNameTxt = (TextView) view.findViewById(R.id.card_name_txt);
	    cardSignTxt = (TextView) view.findViewById(R.id.card_sign_txt);
        stateBar = (ProgressBar) view.findViewById(R.id.message_state_bar);
        statusIcon = (ImageView) view.findViewById(R.id.message_state_img);
        clickLayout = view.findViewById(R.id.click_layout);
	}
	
	@Override
	public void bindView(final MessageAdapter item, final Message message, boolean isLast) {
		if(message.otherUser != null){
			final User user = message.otherUser;
			HeadImageInfo info = new HeadImageInfo(user.headUrl, null);
	        ImageLoader.getInstance().displayImage(cardHeadImg, info, isLast);
			// Only the exact value "M" gets the male background; any other gender, including null,
			// gets the female one.
			if("M".equals(user.gender)){
				cardHeadImg.setBackgroundResource(R.drawable.bg_head_male);
			}else{
				cardHeadImg.setBackgroundResource(R.drawable.bg_head_female);
			}
			cardNameTxt.setText(user.getShowName());
			// The second line shows a fixed label followed by the user id, not the user's sign.
			cardSignTxt.setText("月下号："+user.id);

            if(message.state == 1002){//发送中
                stateBar.setVisibility(View.VISIBLE);
                statusIcon.setVisibility(View.GONE);
            }else if(message.state == 1001){//发送失败
                stateBar.setVisibility(View.GONE);
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.icon_message_failure);
            }else{
                stateBar.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
            }

			// A tap is taken on the card area and a long press on the whole click layout; both
			// listeners are recreated on each bind to capture this message.
			cardLayout.setOnClickListener(new CardClickListener(this, user));
            clickLayout.setOnLongClickListener(new RightCardLongClickListener(this, item, message));
		}
	}
}
