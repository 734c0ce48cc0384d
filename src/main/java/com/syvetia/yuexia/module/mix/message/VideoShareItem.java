/*
 * Renders an incoming shared video in a fixed-width VideoPlayView with a cover image. A long press
 * on its layout opens the action menu.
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
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.component.recorder.VideoPlayView;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

public class VideoShareItem extends MessageHolder {
    Context context;

    private VideoPlayView videoPlayView;
    private View clickLayout;

    private User otherUser;

    public VideoShareItem(int type) {
        msgType = type;
    }

    @Override
    public View createView(Context context, LayoutInflater layoutInflater, ViewGroup group) {
        // Must come before bindViews, which needs the context to convert the player width from dp.
        this.context = context;

        View view = layoutInflater.inflate(R.layout.adapter_message_item_left_share_video, null);
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        videoPlayView = (VideoPlayView) view.findViewById(R.id.video_play_view);
        // Fixes the player at 180dp, converted to pixels for the screen by ImageUtils.dip2px.
        videoPlayView.setVideoWidth(ImageUtils.dip2px(context, 180.0F));

        timeText = (TextView) view.findViewById(R.id.time_txt);
        clickLayout = view.findViewById(R.id.click_layout);
    }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean needTime) {
        // fileUrl is used as the video source and filePath as the cover image URL.
        videoPlayView.setVideoPath(message.fileUrl);
        videoPlayView.setCoverUrl(message.filePath);

        // A new listener per bind keeps the menu tied to the message now shown.
        clickLayout.setOnLongClickListener(new VideoShareLongClickListener(this, adapter, message));
    }
}
