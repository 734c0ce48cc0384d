package com.syvetia.yuexia.component.zxing.view;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫码页面5分钟没有扫到内容就关闭，省电
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler();
    private final Runnable finishTask = new FinishTask();

    public InactivityTimer(Activity activity) {
        this.activity = activity;
    }

    /**
     * 重新开始计时
     */
    public void start() {
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    /**
     * 有扫码结果，重新计时
     */
    public void onActivity() {
        start();
    }

    /**
     * 停止计时
     */
    public void shutdown() {
        handler.removeCallbacks(finishTask);
    }

    private final class FinishTask implements Runnable {
        @Override
        public void run() {
            activity.finish();
        }
    }
}
