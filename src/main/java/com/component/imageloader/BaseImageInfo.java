/*
 * Holds the shared state of an image request: the address and type that subclasses set, the
 * display callback, an optional decorator and a downloading flag. It implements none of the
 * IImageInfo methods, so each subclass supplies the key, the file location and the loading rules.
 */
package com.component.imageloader;

/**
 * 图片请求的基类：地址、类别、显示回调、修饰和下载状态
 */
public abstract class BaseImageInfo implements IImageInfo {

    /**
     * 图片网络地址
     */
    protected String url;

    /**
     * 图片类别，也是本地缓存目录名
     */
    protected String type;

    /**
     * 为true时，即使控件已被新的请求复用，结果也照样显示
     */
    public boolean isAllUpdate;

    private IImageCallBack callback;

    private ImageDecorator decorator;

    /**
     * 下载线程和主线程都会读写
     */
    private volatile boolean downloading;

    public String getUrl() {
        return url;
    }

    public IImageCallBack getCallback() {
        return callback;
    }

    public void setCallback(IImageCallBack callback) {
        this.callback = callback;
    }

    public ImageDecorator getDecorator() {
        return decorator;
    }

    public void setDecorator(ImageDecorator decorator) {
        this.decorator = decorator;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * The volatile field makes a value set on one thread visible to the other without a lock.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
