/*
 * Renders an incoming voice message as a bar sized by clip length. A tap plays or stops the clip
 * through the shared local data store, with this row registered as the store's PlaybackCallback.
 * Visibility of the play icon is the row's state: visible means idle, and hidden with the stop
 * layout shown means playing. While playing, LeftAudioProgressHandler polls every 50 ms and fills
 * the progress bar from startTime and message.duration. onFinished, called by the store or the
 * handler, restores the idle icons.
 */
package com.syvetia.yuexia.module.mix.message;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.audio.PlaybackCallback;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

import java.io.File;

/**
 * 对方语音
 */
public class LeftAudioItem extends MessageHolder implements View.OnClickListener, PlaybackCallback {

    private RelativeLayout audioLayout;
    LinearLayout stopLayout;
    private ImageView isPlayImg;//未读
    private ImageView audioPlayImg;
    private TextView durationText;
    ProgressBar progressBar;
    /**
     * Pixel bounds for the bar, set in createView: the maximum is the screen width less 190 dp,
     * and the minimum is 20 dp.
     */
    private int minBarWidth,maxBarWidth;
    Context context;
    Message message;
    /**
     * Wall-clock start of playback, from which the progress handler measures elapsed time.
     */
    long startTime;

    private MainLogic logic;

    private static final int PROGRESS_MESSAGE = 6000;

    public LeftAudioItem(int msgType) {
        this.msgType = msgType;
        logic = MainLogic.getInstance();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        this.context = context;
        maxBarWidth = ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(context,190.0F);
        minBarWidth = ImageUtils.dip2px(context,20.0F);
        View view = inflater.inflate(R.layout.adapter_message_item_left_audio, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        timeText = (TextView) view.findViewById(R.id.time_txt);
        audioLayout = (RelativeLayout)view.findViewById(R.id.audio_layout);
        stopLayout = (LinearLayout)view.findViewById(R.id.stop_layout);
        progressBar = (ProgressBar)view.findViewById(R.id.bar);
        audioPlayImg = (ImageView) view.findViewById(R.id.audio_play_img);
        isPlayImg = (ImageView) view.findViewById(R.id.is_play_img);
        durationText = (TextView)view.findViewById(R.id.duration_txt);
        audioLayout.setOnClickListener(this);
    }

    @Override
    public void bindView(MessageAdapter adapter, Message message, boolean isShowTime) {

        // Kept for onClick, play and the progress handler, which all act on the bound message.
        this.message = message;

        if (message.isUnPlay) {
            isPlayImg.setVisibility(View.VISIBLE);
        } else {
            isPlayImg.setVisibility(View.GONE);
        }

        audioLayout.setOnLongClickListener(new LeftAudioLongClickListener(this,adapter,message));
        int time = StringUtils.toSeconds(message.duration);
        // Clip length is capped at 60 seconds for both the label and the width.
        int duration = time>60?60:time;
        durationText.setText(duration+"″");
        // Each second adds (max - min) / 60 pixels, rounded down. With min 40 and max 640, a
        // 15-second clip gives 40 + 15 * 10 = 190 pixels. The next line still keeps the width at
        // most max.
        int width = minBarWidth+duration*((maxBarWidth-minBarWidth)/60);
        width = width>maxBarWidth?maxBarWidth:width;
        progressBar.getLayoutParams().width = width;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.audio_layout:
                // A visible play icon means the row is idle, so the tap plays; otherwise the tap
                // stops.
                if (audioPlayImg.getVisibility() == View.VISIBLE) {
                    play();
                    // The first play hides the unread dot, clears the flag in memory and passes
                    // the id to setPlayed, so a rebind keeps the dot hidden.
                    if (message.isUnPlay) {
                        isPlayImg.setVisibility(View.GONE);
                        message.isUnPlay = false;
                        logic.getRelationManager().getMessageManager().setPlayed(message.id);
                    }
                } else {
                    stop();
                }
                break;
        }
    }

    private void play() {

        // The store is shared, so any clip already playing, even in another row, is stopped first.
        if (logic.getLocalDataStore().isPlaying()) {
            logic.getLocalDataStore().stop();
        }

        audioPlayImg.setVisibility(View.INVISIBLE);
        stopLayout.setVisibility(View.VISIBLE);

        try {
            if (!StringUtil.isNullOrEmpty(message.filePath)) {
                logic.getLocalDataStore().setPlaybackCallback(this);
                logic.getLocalDataStore().playFile(message.filePath);
            } else if (!StringUtil.isNullOrEmpty(message.fileUrl)) {
                logic.getLocalDataStore().setPlaybackCallback(this);
                String directory = FileUtils.getDirPath(".voice");
                String filename = FileUtils.getFileName(message.fileUrl);
                String filePath = directory + File.separator + filename;
                File file = new File(filePath);
                Logger.e("TAG", "filePath:" + filePath);
                // A copy cached in the .voice directory under the URL's file name plays locally.
                // Otherwise the file is downloaded there while the URL streams now.
                if (file.exists()) {
                    logic.getLocalDataStore().playFile(filePath);
                }else{
                    logic.getServiceController().getDownloadService().download(message.fileUrl, directory, filename,null);
                    logic.getLocalDataStore().playUrl(message.fileUrl);
                }
            }
        }catch (Exception e){
            // If starting playback throws, the icons are restored and no progress is tracked.
            e.printStackTrace();
            stop();
            return;
        }

        // Polling starts only when starting playback did not throw; the first tick comes 50 ms
        // later.
        startTime = System.currentTimeMillis();
        mHandler.sendEmptyMessageDelayed(PROGRESS_MESSAGE, 50);

    }

    private void stop() {
        // The icons are reset before the store is checked, so the row turns idle even if nothing
        // was playing.
        audioPlayImg.setVisibility(View.VISIBLE);
        stopLayout.setVisibility(View.INVISIBLE);

        if (logic.getLocalDataStore().isPlaying()) {
            logic.getLocalDataStore().stop();
        }

    }

    Handler mHandler = new LeftAudioProgressHandler(this);

    @Override
    public void onFinished() {
        audioPlayImg.setVisibility(View.VISIBLE);
        stopLayout.setVisibility(View.INVISIBLE);
    }
}
