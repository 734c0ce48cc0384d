/*
 * Renders a list of UserActiveComment items as rows with a head image, name, formatted time and
 * emoji-rendered text, and reuses inflated rows through a view holder kept in each row's tag.
 * getView inflates or recycles a row, bindComment fills it, and then a reply listener goes on the
 * whole row and a user listener on the head image. Both listeners reach back into this adapter.
 * The reply listener sends the comment through mHandler, so setHandler must be called before a row
 * is clicked. setAddOn must be called before the first bind, because bindComment reads
 * addOn.isSlipping().
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.UserActiveComment;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.component.image.HeadImageInfo;

public class CommentListAdapter extends BaseListAdapter<UserActiveComment> {

    /**
     * Read by CommentReplyClickListener at click time, so it is package-private rather than
     * private.
     */
    Handler mHandler;
    /**
     * Its isSlipping() value is passed to the image loader on each head-image bind, so it must be
     * set before getView runs.
     */
    private ListViewAddOn addOn;

    public void setAddOn(ListViewAddOn addOn) {
        this.addOn = addOn;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public CommentListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // holder is stored in the tag so that later recycles skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_scene_dating_comment_item, null);
            holder = new CommentViewHolder();
            bindViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        final UserActiveComment comment = items.get(position);

        bindComment(holder, comment);
        // A fresh listener is attached on every bind; otherwise a recycled row would keep the
        // comment it showed before.
        convertView.setOnClickListener(new CommentReplyClickListener(this, comment));
        return convertView;
    }

    private void bindViews(CommentViewHolder holder, View convertView) {
        holder.headImage = (ImageView) convertView.findViewById(R.id.head_img);
        holder.userNameText = (TextView) convertView.findViewById(R.id.from_user_name_txt);
        holder.timeText = (TextView) convertView.findViewById(R.id.comment_time_txt);
        holder.contentText = (TextView) convertView.findViewById(R.id.comment_txt);
    }

    private void bindComment(CommentViewHolder holder, UserActiveComment comment) {

        // Any gender other than "M", null included, gets the female background.
        if ("M".equals(comment.userComment.gender)) {
            holder.headImage.setBackgroundResource(R.drawable.bg_head_male);
        } else {
            holder.headImage.setBackgroundResource(R.drawable.bg_head_female);
        }
        HeadImageInfo heaImageInfo = new HeadImageInfo(comment.userComment.headUrl, null);
        // The slipping flag is read from the add-on anew on every bind.
        ImageLoader.getInstance().displayImage(holder.headImage, heaImageInfo, addOn.isSlipping());

        holder.userNameText.setText(comment.userComment.nick);
        holder.timeText.setText(TimeUtil.formatTime(comment.userComment.time, mContext));

        // When the comment replies to someone, the reply target's nick is prefixed before emoji
        // replacement, e.g. nick "A" and content "hi" become 回复[A]:hi. A null or empty nick shows
        // the content alone.
        if (comment.reply.nick != null && !comment.reply.nick.isEmpty()) {
            String text = "回复[" + comment.reply.nick + "]:" + comment.content;
            CharSequence charSequence = EmojiManager.getInstance(mContext).replaceEmojiWithSpans(text);
            holder.contentText.setText(charSequence);
        } else {
            CharSequence charSequence = EmojiManager.getInstance(mContext).replaceEmojiWithSpans(comment.content);
            holder.contentText.setText(charSequence);
        }

        // Rebound per row so that a recycled row opens the current comment's author.
        holder.headImage.setOnClickListener(new CommentUserClickListener(this, comment));
    }

    private class CommentViewHolder {
        ImageView headImage;
        TextView userNameText;
        TextView timeText;
        TextView contentText;
    }

}
