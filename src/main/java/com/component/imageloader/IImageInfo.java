/*
 * Describes one image request to the loader: its memory-cache key, where its local file lives, and
 * whether it is cached, downloaded, size-limited or set as a background.
 */
package com.component.imageloader;

import android.graphics.Bitmap;

/**
 * 图片请求信息：缓存键、本地文件位置、默认图片和加载方式
 */
public interface IImageInfo {

    /**
     * 内存缓存使用的键
     */
    String getKey();

    /**
     * 加载完成前显示的资源
     */
    int getDefaultResourceID();

    boolean needCache();

    /**
     * 从本地读取图片；需要下载时开始下载并返回null
     */
    Bitmap loadBitmap();

    boolean needDownLoad();

    /**
     * true时图片作为控件背景显示
     */
    boolean isSetBackground();

    /**
     * 缓存图片的最大边长，0表示不限制
     */
    int getMaxSize();

    String getFileName();

    String getFilePath();

    String getFileDir();
}
