/*
 * Describes a pager image identified only by its url and stored under the ".viewpager" type. Its
 * path is always derived from AppCache.imageDir, the type and the url. loadBitmap reads that file
 * with ImageUtils.loadBitmapFromFile, and on a miss it queues a BitmapInfoDownloadWorker, which
 * saves to the same path. The constructor already computes the key, so directory, name and path
 * are fixed during construction when an SD card is present.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageViewCallBack;
import com.component.imageloader.ResourceDownloader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;

public class ViewPagerImageInfo extends BaseImageInfo {
    private static final String TAG = ViewPagerImageInfo.class.getCanonicalName();
    private String fileDirCache;
    private String fileName;
    private String filePath;

    @Override
    public int getMaxSize() {
        return 0;
    }

    @Override
    public boolean isSetBackground() {
        return false;
    }

    public ViewPagerImageInfo(String url) {
        if (!StringUtils.isNullOrEmpty(url)) {
            this.url = url;
        }
        // The type must be set before the getKey call below. getKey derives and stores the
        // directory, so logging first would cache imageDir + "/null" as the directory.
        this.type = ".viewpager";
        Logger.e(TAG, "Key:" + getKey());
        setCallback(new ImageViewCallBack());
    }

    @Override
    public String getKey() {
        return this.type + getFilePath();
    }

    @Override
    public int getDefaultResourceID() {
        return R.drawable.picture_normel;
    }

    @Override
    public boolean needCache() {
        return true;
    }

    @Override
    public Bitmap loadBitmap() {
        boolean shouldDownload;
        // The path is passed straight through; with no SD card it is null.
        Bitmap bitmap = ImageUtils.loadBitmapFromFile(getFilePath());
        if (bitmap == null) {
            shouldDownload = true;
        } else {
            shouldDownload = false;
        }
        if (shouldDownload) {
            startDownload();
        }
        return bitmap;
    }

    private void startDownload() {
        if (!StringUtils.isNullOrEmpty(this.url)) {
            setDownloading(true);
            // BitmapInfoDownloadWorker reads its result with loadBitmapFromFile, the same way this
            // loadBitmap does.
            ResourceDownloader.getInstance().download(new BitmapInfoDownloadWorker(this));
        }
    }

    @Override
    public boolean needDownLoad() {
        return true;
    }

    @Override
    public String getFileName() {
        if (StringUtils.isNullOrEmpty(this.fileName)) {
            this.fileName = FileUtils.urlToFileName(this.url);
        }
        return this.fileName;
    }

    @Override
    public String getFileDir() {
        if (StringUtils.isNullOrEmpty(this.fileDirCache) && FileUtils.hasSDCard()) {
            this.fileDirCache = AppCache.imageDir + File.separator + this.type;
        }
        return this.fileDirCache;
    }

    @Override
    public String getFilePath() {
        if (StringUtils.isNullOrEmpty(this.filePath) && FileUtils.hasSDCard()) {
            this.filePath = getFileDir() + File.separator + getFileName();
        }
        return this.filePath;
    }
}
