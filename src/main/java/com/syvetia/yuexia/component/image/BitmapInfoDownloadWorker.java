/*
 * Generic counterpart of BigImageDownloadWorker that takes any BaseImageInfo; ViewPagerImageInfo
 * queues it. The constructor registers the url with the ImageLoader before the worker runs.
 * download saves the file through HttpUtil.downloadFile and then reads it with
 * ImageUtils.loadBitmapFromFile, returning null when the download fails.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.DownloadWorker;
import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;

/**
 * Downloads any image info's url into its directory and file name, then loads the file. Like
 * BigImageDownloadWorker, it clears the info's downloading flag when done.
 */
public class BitmapInfoDownloadWorker extends DownloadWorker {
    private static final String TAG = BitmapInfoDownloadWorker.class.getCanonicalName();
    private Bitmap bitmap;
    private BaseImageInfo imageInfo;

    @Override
    protected Object download() {
        return downloadBitmap();
    }

    public BitmapInfoDownloadWorker(BaseImageInfo imageInfo) {
        super(imageInfo.getUrl());
        this.imageInfo = imageInfo;
        ImageLoader.getInstance().registerUrl(this.url, imageInfo);
    }

    protected Bitmap downloadBitmap() {
        Logger.i(TAG, "download start: url = " + this.url);
        // Directory, name and path all come from the info's own getters, so the file lands where
        // that info's loadBitmap looks next time.
        if (HttpUtil.downloadFile(this.imageInfo.getUrl(), this.imageInfo.getFileDir(), this.imageInfo.getFileName())) {
            this.bitmap = ImageUtils.loadBitmapFromFile(imageInfo.getFilePath());
        }
        this.imageInfo.setDownloading(false);
        return this.bitmap;
    }
}
