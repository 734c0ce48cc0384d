/*
 * These are the three display outcomes a callback handles. The view is passed as Object, so the
 * interface is not tied to one widget class.
 */
package com.component.imageloader;

import android.graphics.Bitmap;

/**
 * 把加载结果显示到控件上
 */
public interface IImageCallBack {

    void showImage(BaseImageInfo info, Object view, Bitmap bitmap);

    void goneProgressBar(Object view, BaseImageInfo info);

    void showDefaultImage(Object view, BaseImageInfo info);
}
