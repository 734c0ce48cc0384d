/*
 * Listener that receives a list of Video objects together with an int type code.
 */
package com.syvetia.yuexia.logic.callback;

import com.syvetia.yuexia.common.bean.Video;

import java.util.List;

public interface VideoListCallback {
    void onVideosLoaded(int type, List<Video> videoList);
}
