/*
 * Centered dialog that previews a video and takes a caption before sharing it. The constructor
 * inflates the layout, points the player at the video's cover and URL, and wires the left button
 * to DismissClickListener and the right button to ShareSendClickListener, which reads the EditText
 * only at click time. Both listeners hold this dialog so they can dismiss it.
 */
package com.syvetia.yuexia.module;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.component.recorder.VideoPlayView;

/**
 * 分享-dailog
 */
public class VideoShareDialog extends Dialog {

    /**
     * video must be non-null, because its cover and URL are read right away.
     */
    public VideoShareDialog(Context context, Video video, ShareManager shareHelper) {
        super(context, R.style.Theme_Hold_Dialog_Base);
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取inflater对象
        View rootView = inflater.inflate(R.layout.dialog_video_share_layout, null);

        VideoPlayView videoPlayView = (VideoPlayView) rootView.findViewById(R.id.video_play_view);
        EditText editText = (EditText) rootView.findViewById(R.id.video_editText);

        // The player width is the screen width less 170dp, converted to pixels by dip2px.
        videoPlayView.setVideoWidth(ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(context, 170.0F));
        videoPlayView.setCoverUrl(video.videoPic);
        videoPlayView.setVideoPath(video.videoUrl);

        Button leftBtn = (Button) rootView.findViewById(R.id.left_btn);
        Button rightBtn = (Button) rootView.findViewById(R.id.right_btn);

        leftBtn.setOnClickListener(new DismissClickListener(this));
        // The caption is not read here; ShareSendClickListener reads editText when the send button
        // is tapped.
        rightBtn.setOnClickListener(new ShareSendClickListener(this, editText, shareHelper, video));
        setContentView(rootView);
        Window dialogWindow = getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The window is forced to the full screen width while the CENTER gravity keeps it in the
        // middle vertically.
        lp.width = ImageUtils.SCREEN_WIDTH;
        dialogWindow.setAttributes(lp);
    }
}
