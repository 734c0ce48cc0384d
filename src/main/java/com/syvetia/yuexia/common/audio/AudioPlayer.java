/*
 * Owns at most one MediaPlayer: play releases any previous player, builds a new one and prepares
 * it asynchronously, and onPrepared starts it only if it is still current. Completion, error and
 * stop all release the player, clear key and post onFinished to the main thread. Comparing each
 * callback's player with the current one keeps late events from a replaced player away from the
 * new one.
 */
package com.syvetia.yuexia.common.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.syvetia.yuexia.common.util.Logger;

import java.io.IOException;

/**
 * 语音消息播放器：同一时间只播放一条，结束、停止或出错时通知回调
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = AudioPlayer.class.getSimpleName();

    /**
     * 正在播放的文件路径或地址，没有播放时为null
     */
    public String key;

    private MediaPlayer player;

    private PlaybackCallback callback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setPlaybackCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    public boolean isPlaying() {
        // This is true as soon as preparation is queued, before any sound plays, and false after a
        // failed play.
        return player != null && key != null;
    }

    /**
     * 播放本地文件
     */
    public void playFile(String path) throws IOException {
        play(path);
    }

    /**
     * 边下载边播放网络语音
     */
    public void playUrl(String url) throws IOException {
        play(url);
    }

    /**
     * 异步准备，准备好后开始播放，网络地址不会阻塞主线程
     */
    private void play(String source) throws IOException {
        // Releasing first cuts off the current clip without notifying the callback.
        release();
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(source);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            Logger.e(TAG, "play failed: " + source, e);
            throw e;
        }
        // The player is assigned only after setup succeeds, so onPrepared's identity check matches
        // it.
        player = mediaPlayer;
        key = source;
        Logger.i(TAG, "play: " + source);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A player that was replaced before it finished preparing fails this check and never
        // starts.
        if (mp == player) {
            mp.start();
        }
    }

    /**
     * 停止播放，并通知当前的回调
     */
    public void stop() {
        if (player != null) {
            release();
            // Notification happens only when a player existed, so repeated stop calls notify once.
            notifyFinished();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == player) {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e(TAG, "play error: " + what + "," + extra);
        if (mp == player) {
            stop();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void release() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in states where stopping is not allowed, such
                // as after an error. It is logged so that release still runs.
                player.stop();
            } catch (IllegalStateException e) {
                Logger.e(TAG, "stop failed", e);
            }
            player.release();
            player = null;
        }
        key = null;
    }

    private void notifyFinished() {
        // The callback is captured now, so a later setPlaybackCallback does not redirect this
        // notification.
        final PlaybackCallback finished = callback;
        if (finished != null) {
            mainHandler.post(new FinishedNotifier(finished));
        }
    }

    /**
     * 在主线程通知回调，回调里会更新界面
     */
    static class FinishedNotifier implements Runnable {
        private final PlaybackCallback callback;

        FinishedNotifier(PlaybackCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.onFinished();
        }
    }
}
