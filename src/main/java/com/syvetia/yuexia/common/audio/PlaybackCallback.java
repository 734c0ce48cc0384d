package com.syvetia.yuexia.common.audio;

/**
 * 语音播放回调
 */
public interface PlaybackCallback {

    /**
     * 播放结束、被停止或失败时在主线程调用
     */
    void onFinished();
}
