/*
 * Shows an incoming link card with a title, an optional brief and an image. Tapping the view-more
 * area opens the detail web page for the logged-in user, and long-pressing the card opens the
 * action menu. Unlike the sibling holders, this class takes its context in the constructor rather
 * than in createView.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.MessageImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class LinkItem extends MessageHolder implements View.OnClickListener {
	/**
	 * Supplied by the constructor; the context argument of createView is not stored.
	 */
	Context context;

	private TextView titleText;
	private ImageView msgImage;
	private TextView descText;
	private View leftLayout;
	private View viewMoreLayout;

	private User user;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.view_more_layout:
				if (user != null) {
					UserInfoActivity.start(context, user);
				}
				break;
		}
	}

    public LinkItem(int type, Context context) {
		msgType = type;
		this.context = context;
	}

	@Override
	public View createView(Context context, LayoutInflater layoutInflater, ViewGroup group) {
		View view = layoutInflater.inflate(R.layout.adapter_message_item_left_link, null);
		bindViews(view);

		return view;
	}
	
	private void bindViews(View view) {
		headImg = (ImageView) view.findViewById(R.id.head_img);
		titleText = (TextView) view.findViewById(R.id.title_txt);
		descText = (TextView) view.findViewById(R.id.desc_txt);
		msgImage = (ImageView) view.findViewById(R.id.msg_img);
		timeText = (TextView) view.findViewById(R.id.time_txt);
		leftLayout = view.findViewById(R.id.left_layout);
		viewMoreLayout = view.findViewById(R.id.view_more_layout);

		// Registers this item as the listener, but bindView replaces it with a
		// LinkDetailClickListener. After binding, a tap on view-more opens the detail page instead
		// of onClick.
		view.findViewById(R.id.view_more_layout).setOnClickListener(this);
	}
	
	@Override
	public void bindView(MessageAdapter adapter, Message message, boolean needTime) {
		// A null title becomes empty text.
		titleText.setText(message.title == null ? "" : message.title);
		// The brief is hidden when null or empty and made visible otherwise, so a recycled view
		// never keeps an earlier hidden state.
		if (StringUtil.isNullOrEmpty(message.brief)) {
			descText.setVisibility(View.GONE);
		} else {
			descText.setVisibility(View.VISIBLE);
			descText.setText(message.brief);
		}
		
		// Only the remote fileUrl is given, with no local path, plus the message type.
		MessageImageInfo urlInfo = new MessageImageInfo(message.fileUrl, null, message.type);
        ImageLoader.getInstance().displayImage(msgImage, urlInfo);

		// The detail link carries the logged-in account, not the message's sender.
		LoginUser loginUser = MainLogic.getInstance().getAccountManager().getLoginUser();
		viewMoreLayout.setOnClickListener(new LinkDetailClickListener(this, message, loginUser));

		leftLayout.setOnLongClickListener(new LinkLongClickListener(this, adapter, message));
	}
}
