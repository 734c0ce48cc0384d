/*
 * Describes a ".video" image for the image loader, with a black colour as its placeholder.
 * loadBitmap logs the path and url, then decodes the local file. When nothing decodes, it queues a
 * BaseImageDownloader through ResourceDownloader and returns null for that call. Directory, file
 * name and path are derived lazily from AppCache.imageDir, the type and the url, and are stored
 * once non-empty.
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

public class VideoImageInfo extends BaseImageInfo {
    public static int maxSpan = 16;
    public static int minSpan = 9;
    private static final String TAG = VideoImageInfo.class.getCanonicalName();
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

    public VideoImageInfo(String url, String filePath) {
        if (!StringUtils.isNullOrEmpty(url)) {
            this.url = url;
        }
        this.filePath = filePath;
        this.type = ".video";
        setCallback(new ImageViewCallBack());
    }

    @Override
    public String getKey() {
        // The key is ".video" plus the path, so two infos with the same file share one key
        // whatever their urls.
        return this.type + getFilePath();
    }

    @Override
    public int getDefaultResourceID() {
        // The default id returned here is a colour resource rather than a drawable.
        return R.color.black;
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
        // Both lines log at error level on every call.
        Logger.e(TAG, "VideoImageInfo:filePath--" + filePath);
        Logger.e(TAG, "VideoImageInfo:url--" + this.url);
        // With no SD card and no given path, filePath stays null, so decoding is skipped and a
        // download is requested. startDownload then queues it only when a url is set.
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
        // The derived path is <imageDir>/.video/<urlToFileName(url)>; a path passed to the
        // constructor is never replaced.
        if (StringUtils.isNullOrEmpty(this.filePath) && FileUtils.hasSDCard()) {
            this.filePath = getFileDir() + File.separator + getFileName();
        }
        return this.filePath;
    }

    @Override
    public String getFileDir() {
        if (StringUtils.isNullOrEmpty(this.fileDirCache) && FileUtils.hasSDCard()) {
            this.fileDirCache = AppCache.imageDir + File.separator + this.type;
        }
        return this.fileDirCache;
    }
}
