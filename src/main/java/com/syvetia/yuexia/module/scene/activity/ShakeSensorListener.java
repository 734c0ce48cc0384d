/*
 * Turns raw shake events into batched reports and a progress animation on the shake screen,
 * keeping all state in the activity's fields. A burst of at least three shakes, arriving at least
 * a second after the last report, is reported once, capped at ten. Progress decays with elapsed
 * time and gains mOffset per shake. Reaching 1 moves to the next colour; otherwise the refresh
 * runnable is reposted.
 */
package com.syvetia.yuexia.module.scene.activity;

import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.ShakeDetector;
import com.syvetia.yuexia.component.shake.ShakeManager;

class ShakeSensorListener implements ShakeDetector.ShakeListener {

    final SceneShakeActivity activity;

    ShakeSensorListener(SceneShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake(long curTime, double force) {
        long now = System.currentTimeMillis();
        // The first event while running resets both clocks, so the first interval is measured from
        // now.
        if (activity.running) {
            activity.shakeTime = now;
            activity.animUnit = now;
            activity.running = false;
        }

        activity.tickCount++;

        // animUnit holds the previous event's time, so a gap of a second or more discards the
        // count, including this event. For example, with shakes at 0, 300 and 1500 ms, the last
        // one resets tickCount to 0.
        if (now - activity.animUnit >= 1000) {
            //一秒没有晃动，则重置tick次数
            activity.tickCount = 0;
        }
        if (now - activity.shakeTime >= 1000) {
            if (activity.tickCount >= 3) {//取x次晃动中的最后一次点击为准单次上报
                // For example, 14 ticks are reported as 10.
                if (activity.tickCount > 10) {
                    activity.tickCount = 10;
                }
                activity.onShakeDetected();
                ShakeManager.getInstance().sendShake(activity.tickCount);   //上报服务器晃动
                Logger.e(activity.TAG, "onShake--上报:" + activity.tickCount);
                activity.shakeTime = System.currentTimeMillis();
                activity.tickCount = 0;
            }
        }

        Logger.e(activity.TAG, "onShake--shakeNum:" + activity.tickCount);

        float averageProgress;

        // The decay is proportional to the gap since the last event. With totalDuration 2000,
        // progress 0.5 and a 400 ms gap, 0.5/2000*400 = 0.1 is removed.
        averageProgress = activity.shakeProgress / activity.totalDuration * (now - activity.animUnit) * 1f;

        activity.shakeProgress -= averageProgress;

        // Progress is clamped so it never passes 1.
        if (activity.shakeProgress + activity.mOffset >= 1.0f) {
            //一轮结束进入下一个背景
            activity.shakeProgress = 1.0f;
        } else {
            activity.shakeProgress += activity.mOffset;
        }
        if (activity.shakeProgress >= 1f) {
            activity.nextColor();
            activity.bgView2.clearAnimation();
            activity.mHandler.removeCallbacks(activity.refreshRunnable);
            //颜色过渡完成，进入下一种颜色
            activity.count = -1;
        } else {
            //刷新颜色和进度
            activity.mHandler.removeCallbacks(activity.refreshRunnable);
            activity.mHandler.post(activity.refreshRunnable);
        }

        // This is stored last so the next event measures its gap from this one.
        activity.animUnit = now;

    }
}
