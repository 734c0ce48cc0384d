/*
 * Groups two Video objects, so that videos can be handled two at a time, one per slot.
 */
package com.syvetia.yuexia.common.bean;

public class VideoPair {

    public VideoPair(Video firstVideo, Video secondVideo) {
        this.firstVideo = firstVideo;
        this.secondVideo = secondVideo;
    }

    public Video firstVideo;
    public Video secondVideo;
}
