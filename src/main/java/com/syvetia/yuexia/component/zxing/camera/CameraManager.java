/*
 * Runs the camera for code scanning: openDriver opens it, turns the shown preview for portrait and
 * picks a preview size and continuous focus, then startPreview and requestPreviewFrame fetch one
 * landscape frame at a time for a decoding handler. buildLuminanceSource turns that frame upright
 * and cuts out the part under the framing square, which getFramingRect lays out in viewfinder
 * coordinates and keeps until closeCamera. The synchronized methods share camera, previewing and
 * framingRect, so openDriver and then startPreview must run before a frame can be requested.
 */
package com.syvetia.yuexia.component.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机：打开后竖屏预览，按需取一帧预览数据，取景框内的亮度数据交给zxing解码。
 * 取景框按取景视图（ViewfinderView）的坐标计算，它和预览画面重叠。
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();
    /** 预览尺寸尽量接近的面积 */
    private static final int PREFERRED_PREVIEW_AREA = 1280 * 720;

    private final Context context;
    private Camera camera;
    private Camera.Size previewSize;
    private ViewfinderView viewfinder;
    private Rect framingRect;
    /**
     * Keeps startPreview and stopPreview from repeating, and lets requestPreviewFrame act only
     * while the preview runs.
     */
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * 打开相机并设置预览参数
     */
    public synchronized void openDriver(SurfaceHolder holder, ViewfinderView viewfinder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed");
            }
            camera = theCamera;
        }
        this.viewfinder = viewfinder;
        theCamera.setPreviewDisplay(holder);
        // Only the shown preview turns; frames still arrive landscape, which is why
        // buildLuminanceSource rotates them.
        theCamera.setDisplayOrientation(90);
        Camera.Parameters parameters = theCamera.getParameters();
        previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        theCamera.setParameters(parameters);
        // Reads back the size the camera accepted, so FrameCallback reports the dimensions frames
        // really have.
        previewSize = theCamera.getParameters().getPreviewSize();
    }

    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Area distance decides, ties keeping the earlier size: against 921600, 1920x1080
                // is 1152000 off and 640x480 is 614400 off, so 640x480 wins.
                if (best == null || Math.abs(size.width * size.height - PREFERRED_PREVIEW_AREA)
                        < Math.abs(best.width * best.height - PREFERRED_PREVIEW_AREA)) {
                    best = size;
                }
            }
        }
        // Null for a null or empty list; openDriver then leaves the camera's own preview size.
        return best;
    }

    public synchronized void closeCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            // Dropped so the next open measures the square again.
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Cleared first so a pending one-shot request cannot deliver into a stopped preview.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 闪光灯常亮/关闭
     */
    public synchronized void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            } else {
                Logger.e(TAG, "flash mode not supported: " + mode);
            }
        }
    }

    /**
     * 取下一帧预览数据，以message（arg1宽、arg2高、obj数据）发给handler
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            // One-shot: each call yields at most one frame, so the handler must ask again for the
            // next.
            camera.setOneShotPreviewCallback(new FrameCallback(handler, message));
        }
    }

    /**
     * 取景框，取景视图坐标，居中的正方形
     */
    public synchronized Rect getFramingRect() {
        // If the viewfinder is not laid out yet, the screen size is used and that square stays
        // cached.
        if (framingRect == null) {
            int width;
            int height;
            if (viewfinder != null && viewfinder.getWidth() > 0 && viewfinder.getHeight() > 0) {
                width = viewfinder.getWidth();
                height = viewfinder.getHeight();
            } else {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            }
            // For 1080x1920: size 675, left 202, top 622.
            int size = Math.min(width, height) * 5 / 8;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 预览帧是横的，竖屏显示，所以亮度数据先转90度，再裁出取景框对应的部分
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) lands in row x, column height-1-y: with width 4 and height 3, (0,
                // 0) goes to index 2.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int rotatedWidth = height;
        int rotatedHeight = width;
        Rect frame = getFramingRect();
        // Without a viewfinder size, right plus left of the centred square gives back the width it
        // was centred in, to within a pixel.
        int viewWidth = viewfinder != null && viewfinder.getWidth() > 0 ? viewfinder.getWidth() : frame.right + frame.left;
        int viewHeight = viewfinder != null && viewfinder.getHeight() > 0 ? viewfinder.getHeight() : frame.bottom + frame.top;
        // View coordinates scale to the rotated frame: a 640x480 frame is 480x640 upright, and the
        // square 202,622 to 877,1297 in 1080x1920 becomes 89,207 to 389,432.
        int left = frame.left * rotatedWidth / viewWidth;
        int top = frame.top * rotatedHeight / viewHeight;
        int right = Math.min(rotatedWidth, frame.right * rotatedWidth / viewWidth);
        int bottom = Math.min(rotatedHeight, frame.bottom * rotatedHeight / viewHeight);
        // The last argument false leaves the crop unmirrored.
        return new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight, left, top,
                right - left, bottom - top, false);
    }

    /**
     * 一帧预览数据到达后转发给解码线程
     */
    private final class FrameCallback implements Camera.PreviewCallback {
        private final Handler handler;
        private final int message;

        FrameCallback(Handler handler, int message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera theCamera) {
            // previewSize is read outside the lock, at the moment the frame arrives.
            Camera.Size size = previewSize;
            if (size != null && handler != null) {
                // Width and height are the unrotated landscape ones, as buildLuminanceSource
                // expects.
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            }
        }
    }
}
