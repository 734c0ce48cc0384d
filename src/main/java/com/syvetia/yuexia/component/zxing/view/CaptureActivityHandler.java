package com.syvetia.yuexia.component.zxing.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 扫码流程（主线程）：开始预览，把预览帧交给解码线程，没解出来就取下一帧，解出来后交给页面，再取下一帧。
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int QUIT = 4;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final BaseCaptureActivity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * @param decodeFormats 为null时识别二维码和常见的条形码
     * @param baseHints     额外的解码参数，可为null
     * @param characterSet  内容的字符集，可为null
     */
    public CaptureActivityHandler(BaseCaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet,
                                  CameraManager cameraManager) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.UPC_A, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread = new DecodeThread(this, cameraManager, hints);
        decodeThread.start();
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj);
                // 页面还开着就继续取帧（页面为确认框停止解码后不再取）
                restartPreviewAndDecode();
                break;
            case DECODE_FAILED:
                // 没解出来，继续取下一帧
                state = State.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
        }
    }

    /**
     * 停止预览和解码线程
     */
    public void shutdown() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Logger.e(TAG, "decode thread join interrupted", e);
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
            activity.drawViewfinder();
        }
    }

    /**
     * 解码线程，带自己的Looper
     */
    static final class DecodeThread extends Thread {
        private final CaptureActivityHandler captureHandler;
        private final CameraManager cameraManager;
        private final Map<DecodeHintType, Object> hints;
        private final CountDownLatch handlerReady = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(CaptureActivityHandler captureHandler, CameraManager cameraManager,
                     Map<DecodeHintType, Object> hints) {
            this.captureHandler = captureHandler;
            this.cameraManager = cameraManager;
            this.hints = hints;
        }

        Handler getHandler() {
            try {
                handlerReady.await();
            } catch (InterruptedException e) {
                Logger.e(TAG, "wait for decode handler interrupted", e);
            }
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);
            handler = new DecodeHandler(captureHandler, cameraManager, reader);
            handlerReady.countDown();
            Looper.loop();
        }
    }

    /**
     * 在解码线程上解一帧，结果发回扫码流程
     */
    static final class DecodeHandler extends Handler {
        private final CaptureActivityHandler captureHandler;
        private final CameraManager cameraManager;
        private final MultiFormatReader reader;
        private boolean running = true;

        DecodeHandler(CaptureActivityHandler captureHandler, CameraManager cameraManager,
                      MultiFormatReader reader) {
            this.captureHandler = captureHandler;
            this.cameraManager = cameraManager;
            this.reader = reader;
        }

        @Override
        public void handleMessage(Message message) {
            if (!running) {
                return;
            }
            switch (message.what) {
                case DECODE:
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                    break;
                case QUIT:
                    running = false;
                    Looper.myLooper().quit();
                    break;
            }
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // 这一帧没有可识别的码
            } finally {
                reader.reset();
            }
            if (result != null) {
                Message.obtain(captureHandler, DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(captureHandler, DECODE_FAILED).sendToTarget();
            }
        }
    }
}
