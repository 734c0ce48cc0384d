/*
 * Renders incoming text in the shared left-text layout. Type 36 messages show the sender's display
 * name as a tappable red span that opens their profile, followed by the content. Every other type
 * has its emoji codes replaced by image spans. Both paths attach ItemLongClickListener to the
 * text.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class LinkTextItem extends MessageHolder {
    /**
     * Set in createView; UserNameSpan and EmojiManager both read it, so bindView must come after
     * createView.
     */
    Context context;

    private TextView msgText;

    public LinkTextItem(int type) {
        msgType = type;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup group) {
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
        // This branch reads message.otherUser without a null check, so type 36 messages must carry
        // it.
        if (message.type == 36) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(message.otherUser.getShowName());
            // The builder holds only the name at this point, so start is length minus name length,
            // which is 0. For the name "Ann" the span covers 0 to 3. With
            // SPAN_INCLUSIVE_EXCLUSIVE, text appended after the name stays outside the span.
            builder.setSpan(new UserNameSpan(message.otherUser),
                    builder.length() - message.otherUser.getShowName().length(),  //目标关键字开始的位置
                    builder.length(),  //目标关键字即将结束的位置
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Two spaces separate the clickable name from the content.
            builder.append("  " + message.content);

            msgText.setText(builder);
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
            msgText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            CharSequence msg = EmojiManager.getInstance(context).replaceEmojiWithSpans(message.content);
            msgText.setText(msg);
        }

        msgText.setOnLongClickListener(new ItemLongClickListener(this, adapter, message));
    }

    /**
     * Clickable span bound to one user. As an inner class it reads the holder's context.
     */
    private class UserNameSpan extends ClickableSpan {
        User user;

        public UserNameSpan(User user) {
            this.user = user;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the name in m_red without the default link underline.
            ds.setColor(context.getResources().getColor(R.color.m_red));
            /** 设置是否显示下划线 */
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            UserInfoActivity.start(context, user);
        }
    }
}
