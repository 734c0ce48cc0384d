/*
 * Shows and plays an outgoing voice message in the chat list. bindView sizes the bar by clip
 * length and picks the play or stop icon by comparing the shared player's key with the message's
 * local path or URL. onClick toggles on whichever icon is visible. play stops any current playback
 * and then plays the local file, a cached copy under .voice, or the URL while starting a download.
 * It then records startTime and starts AudioProgressHandler, which advances the bar every 50 ms.
 * The holder registers itself as the playback callback, so the player can reset the icons through
 * onFinished.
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
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.audio.PlaybackCallback;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.module.mix.adapter.MessageAdapter;

import java.io.File;

/**
 * 我方语音消息项
 */
public class AudioMessageItem extends MessageHolder implements View.OnClickListener, PlaybackCallback {

    /**
     * AudioProgressHandler matches the literal 6000, so the two must change together.
     */
    private static final int PROGRESS_MSG = 6000;

    ProgressBar progressBar;
    private ImageView audioPlayImg;
    LinearLayout stopLayout;
    private RelativeLayout audioLayout;
    private TextView durationTxt;

    private ProgressBar stateBar;

    /**
     * Package-visible so AudioProgressHandler can read the duration; set in bindView, so it
     * follows whichever row this holder last showed.
     */
    Message message;
    private MainLogic services;

    private User user;

    /**
     * Bar width bounds in pixels, set in createView: the maximum is screen width minus 190dp and
     * the minimum is 20dp.
     */
    private int barMinWidth;
    private int barMaxWidth;

    /**
     * Created with the holder; its delayed messages drive the progress refresh.
     */
    Handler mHandler = new AudioProgressHandler(this);

    Context context;

    public AudioMessageItem(int msgType, User user) {
        this.msgType = msgType;
        this.user = user;
        services = MainLogic.getInstance();
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup container) {
        this.context = context;
        barMaxWidth = ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(context,190f);
        barMinWidth = ImageUtils.dip2px(context , 20f);


        View view = inflater.inflate(R.layout.adapter_message_item_right_audio, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        headImg = (ImageView) view.findViewById(R.id.head_img);
        timeText = (TextView) view.findViewById(R.id.time_txt);
        audioLayout = (RelativeLayout) view.findViewById(R.id.audio_layout);
        stopLayout = (LinearLayout) view.findViewById(R.id.stop_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.bar);
        audioPlayImg = (ImageView) view.findViewById(R.id.audio_play_img);
        stateBar = (ProgressBar) view.findViewById(R.id.message_state_bar);
        statusIcon = (ImageView) view.findViewById(R.id.message_state_img);
        durationTxt = (TextView) view.findViewById(R.id.duration_txt);

        audioLayout.setOnClickListener(this);
    }

    @Override
    public void bindView(final MessageAdapter item, final Message message, boolean isLast) {
        this.message = message;

        // The player's key is compared with this message's path and URL to decide whether this row
        // shows the stop icon; a null or empty key shows the play icon.
        String localPlayUrl = services.getLocalDataStore().key;
        if (StringUtil.isNullOrEmpty(localPlayUrl)) {
            audioPlayImg.setVisibility(View.VISIBLE);
            stopLayout.setVisibility(View.INVISIBLE);
        } else {
            // Matching either filePath or fileUrl keeps the stop icon whichever of the two
            // playback was started from.
            if (localPlayUrl.equals(message.filePath) || localPlayUrl.equals(message.fileUrl)) {
                audioPlayImg.setVisibility(View.INVISIBLE);
                stopLayout.setVisibility(View.VISIBLE);
            } else {
                audioPlayImg.setVisibility(View.VISIBLE);
                stopLayout.setVisibility(View.INVISIBLE);
            }
        }

        if(message.state == 1002){//发送中
            stateBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        }else if(message.state == 1001){//发送失败
            stateBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setBackgroundResource(R.drawable.icon_message_failure);
        }else{
            stateBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        }

        audioLayout.setOnLongClickListener(new AudioLongClickListener(this, item, message));

        // The value from toSeconds is capped at 60, so the label and the bar stop growing past one
        // minute.
        int duration = StringUtils.toSeconds(message.duration);
        if (duration > 60) duration = 60;
        durationTxt.setText(duration + "″");
        // Example with barMinWidth 60 and barMaxWidth 510: (510 - 60) / 60 is 7 by integer
        // division, so a 30 s clip gets 30*7+60 = 270 px and a 60 s clip gets 480 px, under the
        // maximum because of the truncation.
        int width = (duration * ((barMaxWidth - barMinWidth) / 60)) + barMinWidth;
        if (width > barMaxWidth) {
            width = barMaxWidth;
        }
        progressBar.getLayoutParams().width = width;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_layout:
                // The visible icon is the toggle state: a visible play icon means this row is
                // idle, so a tap plays; otherwise a tap stops.
                if (audioPlayImg.getVisibility() == View.VISIBLE) {
                    play();
                } else {
                    stop();
                }
                break;
        }
    }

    long startTime;

    private void play() {
        // The player comes from the MainLogic instance and serves every row, so a clip already
        // playing, possibly in another bubble, is stopped first.
        boolean isPlaying = services.getLocalDataStore().isPlaying();

        if (isPlaying) {
            services.getLocalDataStore().stop();
        }

        // Icons switch before playback starts because the progress handler only keeps rescheduling
        // while stopLayout is visible.
        audioPlayImg.setVisibility(View.INVISIBLE);
        stopLayout.setVisibility(View.VISIBLE);

        try {
            if (!StringUtil.isNullOrEmpty(message.filePath)) {
                // The callback is registered before playFile so this holder receives the finish
                // notice for this clip.
                services.getLocalDataStore().setPlaybackCallback(this);
                services.getLocalDataStore().playFile(message.filePath);
            } else if (!StringUtil.isNullOrEmpty(message.fileUrl)) {
                services.getLocalDataStore().setPlaybackCallback(this);

                // Cached voice files sit in the .voice directory under the name derived from the
                // URL, so later taps can play the file instead of the network.
                String directory = FileUtils.getDirectory(".voice");
                String fileName = FileUtils.getFileName(message.fileUrl);

                String filePath = directory +File.separator+ fileName;

                File file = new File(filePath);
                Logger.e("TAG","filePath:"+filePath);
                if (file.exists()) {
                    services.getLocalDataStore().playFile(filePath);
                } else {
                    // With no cached copy, the file is downloaded for later taps while this tap
                    // streams from the URL.
                    services.getServiceController().getDownloader().download(message.fileUrl, directory, fileName, null);

                    services.getLocalDataStore().playUrl(message.fileUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception resets the icons and returns before startTime is set or the progress
            // timer starts.
            stop();
            return;
        }
        // AudioProgressHandler subtracts this from the current time to get elapsed playback.
        startTime = System.currentTimeMillis();
        mHandler.sendEmptyMessageDelayed(PROGRESS_MSG, 50);
    }

    /**
     * Showing the play icon first also ends the progress loop, since the handler stops
     * rescheduling once stopLayout is hidden.
     */
    private void stop() {
        audioPlayImg.setVisibility(View.VISIBLE);
        stopLayout.setVisibility(View.INVISIBLE);

        boolean isPlaying = services.getLocalDataStore().isPlaying();
        if (isPlaying) {
            services.getLocalDataStore().stop();
        }
    }

    @Override
    public void onFinished() {
        audioPlayImg.setVisibility(View.VISIBLE);
        stopLayout.setVisibility(View.INVISIBLE);
    }
}
