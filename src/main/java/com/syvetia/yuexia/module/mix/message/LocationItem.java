/*
 * Renders an incoming location message as a map snapshot with an address line. The snapshot gets a
 * tap handler that opens the map and a long-press handler that consumes the event. The surrounding
 * layout gets a non-consuming long-press handler. Both long presses open the same action menu.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.image.MessageImageInfo;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class LocationItem extends MessageHolder  {
	Context context;

	private ImageView msgImage;
	private TextView addressText;
	private View clickLayout;
    
    public LocationItem(int type) {
		msgType = type;
	}
    
    @Override
	public View createView(Context context, LayoutInflater layoutInflater, ViewGroup group) {
		// Stored before inflating, because all three listeners read owner.context.
		this.context = context;

		View view = layoutInflater.inflate(R.layout.adapter_message_item_left_location, null);
		bindViews(view);

		return view;
	}
	
	private void bindViews(View view) {
		headImg = (ImageView) view.findViewById(R.id.head_img);
		msgImage = (ImageView) view.findViewById(R.id.msg_img);
		timeText = (TextView) view.findViewById(R.id.time_txt);
		addressText = (TextView) view.findViewById(R.id.address_txt);
		clickLayout = view.findViewById(R.id.click_layout);
	}
	
	@Override
	public void bindView(MessageAdapter adapter, Message message, boolean needTime) {
		// Unlike the link card, the local filePath is passed along with the remote fileUrl and the
		// type; needTime goes straight to the loader.
		MessageImageInfo urlInfo = new MessageImageInfo(message.fileUrl, message.filePath, message.type);
		ImageLoader.getInstance().displayImage(msgImage, urlInfo, needTime);
		
		// content carries the address text.
		addressText.setText(message.content);
		
		// A fresh listener on each bind keeps the captured message in step with a recycled view.
		msgImage.setOnClickListener(new LocationClickListener(this, message));
		msgImage.setOnLongClickListener(new LocationImageLongClickListener(this, adapter, message));
		clickLayout.setOnLongClickListener(new LocationLongClickListener(this, adapter, message));
	}

}
