/*
 * Samples the list's first visible position on a background thread during a fling and posts an
 * idle notification to the main thread once the list slows. The loop ends on interrupt, on
 * slowdown or after its check limit, and only the slowdown path notifies the listener.
 */
package com.component.imageloader;

import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 快速滑动时的监视线程：每隔一段时间比较列表的首个可见位置，滑动慢下来后（一次间隔内移动不超过一行）
 * 就像停止滑动一样通知监听器，让可见项提前加载图片
 */
class ScrollWatcherRunnable implements Runnable {

    private static final long INTERVAL = 100;
    /**
     * 最多监视的次数（约5秒），列表一直快速滑动时线程也会结束
     */
    private static final int MAX_CHECKS = 50;

    private final ImageOnScrollListener listener;

    ScrollWatcherRunnable(ImageOnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ListView listView = listener.listView;
        int lastPosition = listView.getFirstVisiblePosition();
        for (int i = 0; i < MAX_CHECKS; i++) {
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt ends the watch without notifying the listener.
                return;
            }
            int position = listView.getFirstVisiblePosition();
            // For example, positions 40 then 41 differ by 1, so the fling counts as slowed.
            // Positions 40 then 45 keep the watch going, with 45 as the new baseline.
            if (Math.abs(position - lastPosition) <= 1) {
                Log.i(ImageOnScrollListener.TAG, "fling slowed down at " + position);
                ImageLoader.mMainHandler.post(new SlowDownNotifier(listener));
                return;
            }
            lastPosition = position;
        }
    }

    /**
     * 在主线程上报告空闲状态：清除滑动标记并刷新列表
     */
    static class SlowDownNotifier implements Runnable {
        private final ImageOnScrollListener listener;

        SlowDownNotifier(ImageOnScrollListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // It reuses the listener's own idle handling, so a slowdown behaves the same as a real
            // scroll stop.
            listener.onScrollStateChanged(listener.listView,
                    AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }
}
