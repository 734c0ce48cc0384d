/*
 * Renders a plain incoming text message in the left-text layout, turning emoji codes in its
 * content into spans and attaching a long press that opens the action menu.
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
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class TextItem extends MessageHolder {
	Context context;

	private TextView msgText;
	
	public TextItem(int type) {
		msgType = type;
	}

	@Override
	public View createView(Context context, LayoutInflater layoutInflater, ViewGroup group) {
		// Needed before bindView, which passes it to EmojiManager.getInstance and whose long-press
		// listener reads owner.context.
		this.context = context;

		View view = layoutInflater.inflate(R.layout.adapter_message_item_left_text, null);
		bindViews(view);

		return view;
	}
	
	private void bindViews(View view) {
		headImg = (ImageView) view.findViewById(R.id.head_img);
		msgText = (TextView) view.findViewById(R.id.msg_txt);
		timeText = (TextView) view.findViewById(R.id.time_txt);
	}
	
	@Override
	public void bindView(MessageAdapter adapter, Message message, boolean needTime) {
		// The emoji conversion runs on every bind, so a recycled view always shows the current
		// message's content.
		CharSequence msg = EmojiManager.getInstance(context).replaceEmojiWithSpans(message.content);
		msgText.setText(msg);

		// A new listener per bind ties the menu to this message, not to whichever message the view
		// showed before.
		msgText.setOnLongClickListener(new TextLongClickListener(this, adapter, message));
	}
}
