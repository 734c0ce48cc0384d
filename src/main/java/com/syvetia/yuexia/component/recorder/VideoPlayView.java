/*
 * Shows a cover image with a centered play button and, when played, swaps in a VideoView beneath
 * those overlays. A network video is first downloaded on a background thread into
 * AppCache.videoDir through a .tmp file that is renamed on success, with progress shown by
 * VideoLoadingProgress. A local path or an already downloaded file plays at once. playToken ties
 * each download and its posted progress and result to one play request: play and stop both bump
 * it, so work begun for an older request is discarded. Clicks go through onClick to the callback,
 * to pause/resume in full-screen or dialog mode, or to VideoDialog from a list.
 */
package com.syvetia.yuexia.component.recorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.VideoDialog;
import com.syvetia.yuexia.component.image.VideoImageInfo;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 视频播放控件：先显示封面和播放按钮，点击后把网络视频下载到AppCache.videoDir（显示下载进度），
 * 再从本地文件播放。控件没有固定高度时按16:9的比例显示。
 */
public class VideoPlayView extends FrameLayout implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = VideoPlayView.class.getSimpleName();

    /**
     * 在VideoDialog中播放（全屏），点击视频暂停/继续
     */
    public boolean inDialog;

    /**
     * 所在的头部已收起，点击封面只通知回调展开
     */
    public boolean collapsed;

    /**
     * When set, a click on the video toggles pause and resume in place instead of stopping and
     * opening VideoDialog; inDialog has the same effect.
     */
    private boolean fullScreen;
    /**
     * Either a network url or a local file path; play picks the route with FileUtils.isNetworkUrl.
     */
    private String videoPath;
    /**
     * Kept so the full-screen dialog can show the same cover.
     */
    private String coverUrl;
    /**
     * May be null; every call site checks it before use.
     */
    private VideoPlayCallback callback;

    /**
     * Null until setupPlayer or the first startVideo; methods that touch the player check for
     * null.
     */
    private VideoView videoView;
    private ImageView coverView;
    private ImageView playButton;
    /**
     * Hidden except while a download runs or after it has failed.
     */
    private VideoLoadingProgress loadingProgress;

    /**
     * 每次播放或停止都加一，过期的下载结果据此丢弃
     */
    private volatile int playToken;
    /**
     * Bound to the main looper, so runnables posted from the download thread update views on the
     * UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children stack in add order: cover, then play button, then progress on top; the
        // VideoView is later inserted beneath them all.
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setOnClickListener(this);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(this);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        loadingProgress = new VideoLoadingProgress(context);
        loadingProgress.setVisibility(View.GONE);
        addView(loadingProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * 视频控件的点击回调
     */
    public interface VideoPlayCallback {
        void onCoverImageClick(VideoPlayView videoPlayView);

        void onFullScreenClick(VideoPlayView videoPlayView);

        void onPlayButtonClick(VideoPlayView videoPlayView);

        void onPauseButtonClick(VideoPlayView videoPlayView);
    }

    /**
     * 开始播放的监听
     */
    public interface OnPlayListener {
        void onPlay();
    }

    public void setCallback(VideoPlayCallback callback) {
        this.callback = callback;
    }

    /**
     * 创建播放器（首次播放时也会创建）
     */
    public void setupPlayer() {
        if (videoView == null) {
            videoView = new VideoView(getContext());
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnClickListener(this);
            videoView.setVisibility(View.GONE);
            // Index 0 puts the player under the cover, button and progress, so those overlays can
            // still show over it.
            addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setVideoPath(String videoPath) {
        // Null-safe comparison: stop runs only when the path really changes, so setting the same
        // path again does not interrupt playback or a download.
        if (videoPath == null ? this.videoPath != null : !videoPath.equals(this.videoPath)) {
            stop();
        }
        this.videoPath = videoPath;
    }

    /**
     * 封面：网络地址或本地文件路径
     */
    public void setCoverUrl(String cover) {
        this.coverUrl = cover;
        VideoImageInfo info;
        if (FileUtils.isNetworkUrl(cover)) {
            info = new VideoImageInfo(cover, null);
        } else {
            info = new VideoImageInfo(null, cover);
        }
        ImageLoader.getInstance().displayImage(coverView, info);
    }

    /**
     * 控件宽度，高度按16:9
     */
    public void setVideoWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            // Integer division truncates: width 1000 gives height 562 (9000/16 = 562.5).
            params = new ViewGroup.LayoutParams(width, width * 9 / 16);
        } else {
            params.width = width;
            params.height = width * 9 / 16;
        }
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A height fixed by EXACTLY is kept; AT_MOST or UNSPECIFIED is replaced by 16:9 of the
        // width, e.g. width 1080 gives exactly 607.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void collapse() {
        collapsed = true;
        playButton.setVisibility(View.GONE);
    }

    public void expand() {
        collapsed = false;
        // isPlaying is also true for a paused video, so after expand the button stays hidden over
        // a video paused while collapsed.
        if (!isPlaying()) {
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == videoView) {
            // In full screen or a dialog a click on the video toggles playback in place.
            if (fullScreen || inDialog) {
                if (videoView.isPlaying()) {
                    pause();
                    if (callback != null) {
                        callback.onPauseButtonClick(this);
                    }
                } else {
                    resume();
                }
            } else {
                // 列表中的视频点击后全屏播放
                String path = videoPath;
                // path is read before stop and the callback run, so the dialog gets the path this
                // view held; stop also bumps playToken so any inline download is abandoned.
                stop();
                if (callback != null) {
                    callback.onFullScreenClick(this);
                }
                VideoDialog.launch(getContext(), coverUrl, path);
            }
        } else if (collapsed) {
            if (callback != null) {
                callback.onCoverImageClick(this);
            }
        } else if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            resume();
        } else {
            if (callback != null) {
                callback.onPlayButtonClick(this);
            }
            play();
        }
    }

    /**
     * 播放：本地路径直接播放，网络视频先找本地缓存，没有则下载
     */
    public void play() {
        // An empty path returns before the token is bumped, so a running download is not
        // cancelled.
        if (StringUtils.isNullOrEmpty(videoPath)) {
            return;
        }
        // New token for this request; any earlier download now sees a mismatch and is discarded.
        final int token = ++playToken;
        playButton.setVisibility(View.GONE);
        if (!FileUtils.isNetworkUrl(videoPath)) {
            startVideo(videoPath);
            return;
        }
        // The cache name comes from the url via FileUtils.getFileName; the download writes this
        // name only by renaming a finished .tmp file.
        File file = new File(AppCache.videoDir, FileUtils.getFileName(videoPath));
        if (file.exists()) {
            startVideo(file.getPath());
        } else {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.showProgress(0);
            // One new thread per download; the token lets a stale thread finish without touching
            // the views.
            new Thread(new VideoDownloadTask(videoPath, file, token)).start();
        }
    }

    /**
     * Reached from play for local or cached files and from DownloadResult after a download;
     * creates the player on first use and hides every overlay.
     */
    private void startVideo(String path) {
        setupPlayer();
        loadingProgress.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
        videoView.start();
        Logger.i(TAG, "play: " + path);
    }

    /**
     * Starts the player without checking its state; the play button is hidden whether or not
     * playback was paused.
     */
    private void resume() {
        if (videoView != null) {
            playButton.setVisibility(View.GONE);
            videoView.start();
        }
    }

    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            // A collapsed view keeps the button hidden even while paused.
            if (!collapsed) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 停止播放（或下载），回到封面
     */
    public void stop() {
        // Bumping the token first makes a running download stop at its next chunk and turns its
        // queued progress and result posts into no-ops.
        playToken++;
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        }
        loadingProgress.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        playButton.setVisibility(collapsed ? View.GONE : View.VISIBLE);
    }

    /**
     * Visibility-based, so a paused video counts as playing; only stop hides the player.
     */
    private boolean isPlaying() {
        return videoView != null && videoView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of playback the view returns to cover and play button; it does not loop.
        stop();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.e(TAG, "play error: " + what + "," + extra);
        stop();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    /**
     * 下载视频到本地文件，进度和结果回到主线程
     */
    private class VideoDownloadTask implements Runnable {
        private final String url;
        private final File file;
        private final int token;

        VideoDownloadTask(String url, File file, int token) {
            this.url = url;
            this.file = file;
            this.token = token;
        }

        @Override
        public void run() {
            // Bytes go to a .tmp sibling so a partial download never sits under the name play
            // checks with exists.
            File temp = new File(file.getPath() + ".tmp");
            boolean ok = false;
            HttpURLConnection connection = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                // The mkdirs result is not checked; a missing directory surfaces as an IOException
                // when the temp file is opened.
                file.getParentFile().mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Only connecting has a 30-second limit; no read timeout is set here.
                connection.setConnectTimeout(30 * 1000);
                // -1 when the server sends no length; progress then stays at 0 until the end.
                long total = connection.getContentLength();
                in = connection.getInputStream();
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked before each chunk is written: a stop or newer play abandons the
                    // download, ok stays false and the temp file is deleted.
                    if (token != playToken) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // Example: 500000 of 2000000 bytes gives 25; done is a long, so the product
                    // does not overflow for large files.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only on change caps main-thread updates at about 101 when the length
                    // is known.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mainHandler.post(new ProgressUpdate(token, percent));
                    }
                }
                out.flush();
                // The token is checked again so a request cancelled after the last chunk is not
                // kept; a failed rename also counts as failure.
                ok = token == playToken && temp.renameTo(file);
            } catch (IOException e) {
                Logger.e(TAG, "download failed: " + url, e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    Logger.e(TAG, "close failed", e);
                }
                if (connection != null) {
                    connection.disconnect();
                }
                // On failure or cancellation the partial file is removed, leaving nothing for play
                // to find.
                if (!ok) {
                    temp.delete();
                }
            }
            // Posted even when stale or failed; DownloadResult drops stale results and shows the
            // failure view for a null path.
            mainHandler.post(new DownloadResult(token, ok ? file.getPath() : null));
        }
    }

    private class ProgressUpdate implements Runnable {
        private final int token;
        private final int percent;

        ProgressUpdate(int token, int percent) {
            this.token = token;
            this.percent = percent;
        }

        @Override
        public void run() {
            // Drops progress from a download that stop or a newer play has superseded.
            if (token == playToken) {
                loadingProgress.showProgress(percent);
            }
        }
    }

    private class DownloadResult implements Runnable {
        private final int token;
        private final String path;

        DownloadResult(int token, String path) {
            this.token = token;
            this.path = path;
        }

        @Override
        public void run() {
            // A result that went stale after the rename is ignored; the saved file stays cached
            // for the next play.
            if (token != playToken) {
                return;
            }
            if (path != null) {
                startVideo(path);
            } else {
                // 点击失败图标重新下载
                loadingProgress.showFailure(VideoPlayView.this);
            }
        }
    }
}
