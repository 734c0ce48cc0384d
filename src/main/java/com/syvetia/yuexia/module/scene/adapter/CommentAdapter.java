/*
 * Renders the comment rows of a community message: each row shows the author's avatar, name and
 * relative time, and the comment text with emoji turned into image spans. Rows reuse inflated
 * views through a holder kept as the view tag. Tapping the avatar opens the author's profile
 * through UserHeadClickListener. Tapping anywhere else on the row hands the row position to the
 * detail activity through CommentClickListener.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.Comment;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.component.image.HeadImageInfo;

public class CommentAdapter extends BaseListAdapter<Comment> {

    private LayoutInflater inflater;

    public CommentAdapter(Context context) {
        super(context);
        // Fetched once and reused for every newly inflated row.
        this.inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new CommentViewHolder();
            // With a null parent, the layout params of the item root from the XML are not applied.
            convertView = inflater.inflate(R.layout.adapter_scene_community_details_comments_item, null);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_user_head_photo);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_publishtime);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            // Saving the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        Comment member = items.get(position);
        // A null item skips all binding and sets no listeners.
        if (member != null) {
            User user = member.fromUser;
            if (user != null) {
                ImageLoader.getInstance().displayImage(viewHolder.headImage, new HeadImageInfo(user.headUrl, null));
                viewHolder.nameText.setText(user.getShowName());
                // Only the exact value "M" gets the male background; null or any other gender gets
                // the female one.
                if ("M".equals(user.gender)) {
                    viewHolder.headImage.setBackgroundResource(R.drawable.bg_head_male);
                } else {
                    viewHolder.headImage.setBackgroundResource(R.drawable.bg_head_female);
                }

                // A new listener on every bind makes a recycled row open its current author, not
                // an earlier one.
                viewHolder.headImage.setOnClickListener(new UserHeadClickListener(this, user));
            }

            viewHolder.timeText.setText(TimeUtil.formatRelativeTime(member.time, mContext));
            // 问答设置
            String name = "";
            // Reply prefix: if the target user's shown name is "Lee", the text becomes "@Lee: "
            // followed by the content; with no target user or an empty name there is no prefix.
            if (member.toUser != null && !StringUtils.isNullOrEmpty(member.toUser.getShowName())) {
                name = "@" + member.toUser.getShowName() + ": ";
            }

            String source = name + (member.content == null ? "" : member.content);
            // Emoji codes anywhere in the combined text, the prefix included, become spans at size
            // 18.
            CharSequence emojiText = EmojiManager.getInstance(mContext).replaceEmojiWithSpansSized(source, 18);
            viewHolder.contentText.setText(emojiText);

            // Only the index is passed, so the activity has to look up the comment itself.
            convertView.setOnClickListener(new CommentClickListener(this, position));
        }
        return convertView;
    }

    private class CommentViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;
    }

}
