/*
 * Records a short clip from the camera and hands it back to the calling activity. The surface
 * callbacks own the camera: surfaceCreated opens it and starts the preview, and surfaceDestroyed
 * drops any recording before releasing it. The record button switches between startRecording and
 * stopRecording, depending on whether recorder is set, and the recorder's max-duration event also
 * calls stopRecording. A kept clip gets a JPEG cover from saveCover, and both paths are returned
 * with RESULT_VIDEO. Leaving the page runs cancelRecording, which deletes the partial file, and a
 * self-rescheduling runnable on the main handler redraws the elapsed seconds while recording.
 */
package com.syvetia.yuexia.component.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.image.ImageTypes;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 录制小视频：相机预览，点击开始/停止，最长10秒。视频存到AppCache.videoDir，封面（第一帧）存到
 * 图片缓存的.video目录，以结果码89返回，extras为videoPath和videoImg。
 */
public class VideoRecorderActivity extends BaseActivity implements SurfaceHolder.Callback,
        MediaRecorder.OnInfoListener {

    /**
     * start passes REQUEST_CODE as the request code. A finished clip comes back with RESULT_VIDEO
     * as the result code rather than RESULT_OK, so callers must compare against this constant.
     */
    public static final int REQUEST_CODE = 89;
    public static final int RESULT_VIDEO = 89;
    /**
     * Durations are in milliseconds. The recorder gets MAX_DURATION (10000) and stops itself at 10
     * s, and stopRecording discards takes shorter than MIN_DURATION (1000).
     */
    private static final int MAX_DURATION = 10 * 1000;
    private static final int MIN_DURATION = 1000;
    /**
     * chooseVideoSize picks the supported size whose width is closest to this value.
     */
    private static final int PREFERRED_WIDTH = 640;

    /**
     * The caller only gets RESULT_VIDEO with extras when both the clip and its cover were saved.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VideoRecorderActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private SurfaceView surfaceView;
    private TextView timeText;
    private Button recordButton;

    /**
     * camera is non-null from a successful surfaceCreated until releaseCamera. recorder is
     * non-null only while a take is running, and onClick uses that to choose between starting and
     * stopping.
     */
    private Camera camera;
    private MediaRecorder recorder;
    private String videoPath;
    /**
     * startTime is the wall-clock time at which recording began, read by the timer label and by
     * stopRecording to measure the take.
     */
    private long startTime;
    private final Handler handler = new Handler();
    private final Runnable timeUpdater = new TimeUpdateRunnable();

    @Override
    public void initViews() {
        // The layout is built in code: a full-screen preview with a bottom strip that holds the
        // time label and the record button.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(this);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setGravity(Gravity.CENTER_HORIZONTAL);
        timeText = new TextView(this);
        timeText.setTextColor(Color.WHITE);
        // 10000 / 1000 gives 10, so the label reads the maximum in whole seconds before any take
        // starts.
        timeText.setText("最长" + MAX_DURATION / 1000 + "秒");
        bottom.addView(timeText);
        recordButton = new Button(this);
        recordButton.setText("开始录制");
        bottom.addView(recordButton);
        root.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    public void initData() {
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Push buffers let the camera feed the preview into this surface on older platforms. Newer
        // platforms set this type automatically and ignore the call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void initListeners() {
        recordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == recordButton) {
            // The recorder field doubles as the "recording" flag, so a second tap stops the take
            // that the first one started.
            if (recorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // if there is none, in which case the next call throws into the catch below. The
            // preview is turned 90 degrees for portrait, matching the orientation hint set in
            // startRecording.
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Logger.e(TAG, "open camera failed", e);
            // The half-opened camera is released before finishing, so the closed page does not
            // keep holding it.
            releaseCamera();
            showToast("无法打开摄像头");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The order matters here. The recorder is stopped and released first, which relocks the
        // camera, and only then is the camera itself released.
        cancelRecording();
        releaseCamera();
    }

    @Override
    protected void onPause() {
        // Going to the background throws away a take in progress and deletes its file. The camera
        // itself is not released here.
        cancelRecording();
        super.onPause();
    }

    private void startRecording() {
        // A missing camera means the surface was never created or opening failed, so the tap does
        // nothing.
        if (camera == null) {
            return;
        }
        File dir = new File(AppCache.videoDir);
        dir.mkdirs();
        // The file name is the current time in milliseconds plus ".mp4". saveCover reuses the same
        // base name for the cover.
        videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
        Camera.Size size = chooseVideoSize(camera.getParameters());
        recorder = new MediaRecorder();
        try {
            // MediaRecorder can only take over the camera after it is unlocked, and
            // releaseRecorder locks it back afterwards.
            camera.unlock();
            recorder.setCamera(camera);
            // MediaRecorder requires this exact order: sources, then output format, then encoders,
            // size and rates, then output file, then prepare and start. Moving any of these calls
            // makes the recorder throw IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // With no size list available, the recorder keeps its default video size.
            if (size != null) {
                recorder.setVideoSize(size.width, size.height);
            }
            // 1024 * 1024 is 1,048,576 bits per second.
            recorder.setVideoEncodingBitRate(1024 * 1024);
            // This tells players to rotate the stored frames by 90 degrees, matching the portrait
            // preview.
            recorder.setOrientationHint(90);
            recorder.setMaxDuration(MAX_DURATION);
            // After MAX_DURATION, onInfo receives MEDIA_RECORDER_INFO_MAX_DURATION_REACHED.
            recorder.setOnInfoListener(this);
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger.e(TAG, "start recording failed", e);
            // Any setup failure releases the recorder and relocks the camera. Because recorder is
            // null again, the next tap tries a fresh start.
            releaseRecorder();
            showToast("录制失败");
            return;
        }
        // The timer starts only after start() succeeded. The runnable reposts itself every 200 ms
        // until removeCallbacks cancels it.
        startTime = System.currentTimeMillis();
        recordButton.setText("停止");
        handler.post(timeUpdater);
    }

    /**
     * 支持的视频尺寸中宽度最接近640的
     */
    private Camera.Size chooseVideoSize(Camera.Parameters parameters) {
        // getSupportedVideoSizes returns null when the camera has no separate video output, and
        // then the preview sizes are used instead.
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        if (sizes == null) {
            sizes = parameters.getSupportedPreviewSizes();
        }
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Only width is compared, and the strict < keeps the first of equally close sizes.
                // For example, widths 1280, 720, 480 give distances 640, 80 and 160, so 720 wins.
                // The method returns null if neither list exists.
                if (best == null || Math.abs(size.width - PREFERRED_WIDTH) < Math.abs(best.width - PREFERRED_WIDTH)) {
                    best = size;
                }
            }
        }
        return best;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Checking recorder keeps a late event from acting after the take was already stopped or
        // cancelled.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recorder != null) {
            stopRecording();
        }
    }

    private void stopRecording() {
        // The timer is removed first so the label freezes at the moment of the tap.
        handler.removeCallbacks(timeUpdater);
        // The length is measured by wall clock. For example, a stop 800 ms after startTime falls
        // under MIN_DURATION and the file is deleted.
        long duration = System.currentTimeMillis() - startTime;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() fails and leaves no usable file
            stopped = false;
        }
        // The recorder is released and the camera relocked whether or not stop() succeeded, so the
        // button can start a new take.
        releaseRecorder();
        recordButton.setText("开始录制");
        // Both cases delete the file and keep the page open for another try.
        if (!stopped || duration < MIN_DURATION) {
            new File(videoPath).delete();
            showToast("录制时间太短");
            return;
        }
        // With no cover, the video stays on disk, but no result is set and the page stays open.
        String coverPath = saveCover(videoPath);
        if (coverPath == null) {
            showToast("视频保存失败");
            return;
        }
        Intent data = new Intent();
        data.putExtra("videoPath", videoPath);
        data.putExtra("videoImg", coverPath);
        setResult(RESULT_VIDEO, data);
        finish();
    }

    /**
     * 录制中离开页面时放弃这段视频
     */
    private void cancelRecording() {
        // This is a no-op when nothing is recording, so both onPause and surfaceDestroyed can call
        // it safely in any order. Stop errors are only logged because the file is deleted anyway.
        if (recorder != null) {
            handler.removeCallbacks(timeUpdater);
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                Logger.e(TAG, "stop recording failed", e);
            }
            releaseRecorder();
            new File(videoPath).delete();
            recordButton.setText("开始录制");
        }
    }

    /**
     * 取视频第一帧作封面，存为jpg
     */
    private String saveCover(String path) {
        // MINI_KIND asks for a reduced-size frame. A null bitmap means no frame could be read, and
        // the caller then treats the save as failed.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(AppCache.imageDir, ImageTypes.VIDEO);
        dir.mkdirs();
        String name = new File(path).getName();
        // The cover name is the video's name with its extension swapped, so 123.mp4 becomes
        // 123.jpg inside the ImageTypes.VIDEO folder of the image cache.
        File cover = new File(dir, name.substring(0, name.lastIndexOf('.')) + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cover);
            // The JPEG is written at quality 90, and the path is returned once compress has run.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return cover.getPath();
        } catch (IOException e) {
            Logger.e(TAG, "save cover failed", e);
            return null;
        } finally {
            // The stream is closed on both success and failure. A close error is only logged, and
            // the value already returned stands.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.e(TAG, "close failed", e);
                }
            }
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // reset and release free the recorder, and lock() then takes the camera back for this
            // activity so the preview and a later unlock keep working.
            recorder.reset();
            recorder.release();
            recorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
    }

    private void releaseCamera() {
        // Nulling the field makes repeated calls harmless, for example surfaceDestroyed after a
        // failed open already released the camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 录制中每200毫秒刷新已录时长
     */
    private class TimeUpdateRunnable implements Runnable {
        /**
         * Seconds are truncated, so 2,950 ms shows "2″ / 10″". The runnable keeps reposting itself
         * until stopRecording or cancelRecording removes it.
         */
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            timeText.setText(seconds + "″ / " + MAX_DURATION / 1000 + "″");
            handler.postDelayed(this, 200);
        }
    }
}
