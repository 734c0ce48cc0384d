/*
 * Renders an outgoing shared-video message as a VideoPlayView 180 dp wide, a send-state indicator
 * and a long-press action menu. bindView shows the spinner or the failure icon according to
 * message.state. It then hands the view its video and cover sources and rebuilds the long-press
 * listener for the current message.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.component.recorder.VideoPlayView;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

/**
 * 分享视频内容
 */
public class RightShareVideoItem extends MessageHolder {

    private VideoPlayView videoView;
    private ProgressBar stateBar;
    private View clickLayout;
    Context context;

    public RightShareVideoItem(int msgType) {
        this.msgType = msgType;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        // Assigned before bindViews, which converts the video width with dip2px on this context;
        // swapping the two lines would pass null.
        this.context = context;
        View view = inflater.inflate(R.layout.adapter_message_item_right_share_video, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        videoView = (VideoPlayView) view.findViewById(R.id.video_play_view);
        videoView.setVideoWidth(ImageUtils.dip2px(context, 180.0F));
        timeText = (TextView) view.findViewById(R.id.time_txt);
        stateBar = (ProgressBar) view.findViewById(R.id.message_state_bar);
        statusIcon = (ImageView) view.findViewById(R.id.message_state_img);
        clickLayout = view.findViewById(R.id.click_layout);
    }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean isShowTime) {
        // State 1002 shows the progress spinner, 1001 the failure icon, and every other state
        // hides both, so a recycled row drops the previous indicator.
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
        // Here fileUrl is the video source and filePath the cover image.
        videoView.setVideoPath(message.fileUrl);
        videoView.setCoverUrl(message.filePath);
        clickLayout.setOnLongClickListener(new RightShareVideoLongClickListener(this,adapter,message));
    }
}
