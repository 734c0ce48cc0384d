/*
 * Describes one ".active" image for the shared image loader: its cache key, file location,
 * placeholder and how the bitmap is obtained. loadBitmap decodes the local file. On a miss it
 * queues a BaseImageDownloader for this info with ResourceDownloader and returns null for that
 * call. Directory, file name and path are derived lazily from AppCache.imageDir, the type and the
 * url, and are kept in fields once non-empty.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;
import android.util.Log;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageViewCallBack;
import com.component.imageloader.ResourceDownloader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;

public class ActiveImageInfo extends BaseImageInfo {
    public static int maxSpan = 9;
    public static int minSpan = 5;
    private static final String TAG = ActiveImageInfo.class.getCanonicalName();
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

    /**
     * A null or empty url leaves the inherited url untouched, and then startDownload never queues
     * anything. A non-empty filePath passed here is used instead of the derived one.
     */
    public ActiveImageInfo(String url, String filePath) {
        if (!StringUtils.isNullOrEmpty(url)) {
            this.url = url;
        }
        this.filePath = filePath;
        this.type = ".active";
        setCallback(new ImageViewCallBack());
    }

    @Override
    public String getKey() {
        // Calling getKey also derives and stores the path. With no path given and no SD card, the
        // key is ".active" + null, which is ".activenull", and every such info shares it.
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
        Bitmap bitmap = null;
        String filePath = getFilePath();
        if (!StringUtils.isNullOrEmpty(filePath)) {
            bitmap = ImageUtils.decodeFileWithExif(filePath);
        }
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
            Log.i(TAG, "download:url:" + this.url);
            ResourceDownloader.getInstance().download(new BaseImageDownloader(this));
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
    public String getFilePath() {
        // The derived form is <imageDir>/.active/<urlToFileName(url)>, and it is built only when
        // no path was passed in.
        if (StringUtils.isNullOrEmpty(this.filePath) && FileUtils.hasSDCard()) {
            this.filePath = getFileDir() + File.separator + getFileName();
        }
        return this.filePath;
    }

    @Override
    public String getFileDir() {
        // Without an SD card this returns null until the field has been set, and the check is
        // retried on each call.
        if (StringUtils.isNullOrEmpty(this.fileDirCache) && FileUtils.hasSDCard()) {
            this.fileDirCache = AppCache.imageDir + File.separator + this.type;
        }
        return this.fileDirCache;
    }
}
