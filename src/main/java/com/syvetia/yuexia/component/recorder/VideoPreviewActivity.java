/*
 * Plays a recorded video full screen in a loop, with its cover shown until the player is prepared
 * and a delete button over both. The caller opens it through start for a result; only the delete
 * button sets a result before finishing. Playback pauses in onPause and starts again in onResume.
 */
package com.syvetia.yuexia.component.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.component.image.VideoImageInfo;

/**
 * 预览录好的视频（循环播放）；删除时以结果码404返回，extra "delete"为true
 */
public class VideoPreviewActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {

    public static final int REQUEST_CODE = 404;
    public static final int RESULT_DELETE = 404;

    /**
     * The extras "videoPath" and "videoImg" are the keys initData reads back; the result returns
     * to the given activity under REQUEST_CODE.
     */
    public static void start(Activity activity, String videoPath, String coverPath) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoImg", coverPath);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private VideoView videoView;
    private ImageView coverView;
    private Button deleteButton;

    @Override
    public void initViews() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Added after the VideoView so it covers the video until onPrepared hides it.
        coverView = new ImageView(this);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        deleteButton = new Button(this);
        deleteButton.setText("删除");
        root.addView(deleteButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    @Override
    public void initData() {
        String videoPath = getIntent().getStringExtra("videoPath");
        String coverPath = getIntent().getStringExtra("videoImg");
        // 视频准备好之前显示封面
        ImageLoader.getInstance().displayImage(coverView, new VideoImageInfo(null, coverPath));
        videoView.setOnPreparedListener(this);
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    public void initListeners() {
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping repeats the preview until the activity closes.
        mp.setLooping(true);
        coverView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Leaving any other way, such as Back, sets no result, so the caller sees the default
        // RESULT_CANCELED.
        if (v == deleteButton) {
            Intent data = new Intent();
            data.putExtra("delete", true);
            setResult(RESULT_DELETE, data);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // The video is paused while the activity is not in the foreground; onResume starts it
        // again.
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }
}
