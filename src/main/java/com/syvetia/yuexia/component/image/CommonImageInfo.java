/*
 * Describes a general image for the image loader, identified by its local file path and fetched
 * from its URL when the file cannot be read. loadBitmap() reads the file at getFilePath() and
 * otherwise queues a BaseImageDownloader. The key is built from that same path, so cache entries
 * line up with stored files.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;
import android.util.Log;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageViewCallBack;
import com.component.imageloader.ResourceDownloader;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;

public class CommonImageInfo extends BaseImageInfo {

    private static final String TAG = CommonImageInfo.class
            .getCanonicalName();

    private String fileDir;
    private String fileName;
    private String filePath;

    private static final int maxSizePx = ImageUtils.dip2px(MoonApplication
            .getInstance(), 200);

    public CommonImageInfo(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        this.type = ".common";
        setCallback(new ImageViewCallBack());
    }

    @Override
    public String getKey() {
        // The key follows the resolved path, not the URL, so images with the same path share a
        // key. With no path given and no external storage, the key is .commonnull.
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
        Bitmap bitmap = null;
        String filePath = getFilePath();
        if (!StringUtils.isNullOrEmpty(filePath)) {
            bitmap = ImageUtils.loadBitmapFromFile(filePath);
        }

        if (bitmap == null) {
            // A download is queued even when a given local path just held no readable file, as
            // long as a URL exists.
            startDownload();
        }

        return bitmap;
    }

    private void startDownload() {
        if (!StringUtils.isNullOrEmpty(this.url)) {
            setDownloading(true);
            Log.i(TAG, "download:url:" + this.url);
            BaseImageDownloader worker = new BaseImageDownloader(this);
            ResourceDownloader.getInstance().download(worker);
        }
    }

    @Override
    public boolean isSetBackground() {
        // Returns true, where every other image info here returns false.
        return true;
    }

    @Override
    public boolean needDownLoad() {
        return true;
    }

    @Override
    public String getFileName() {
        if (StringUtils.isNullOrEmpty(fileName)) {
                fileName = FileUtils.getFileName(url);
        }

        return fileName;
    }

    @Override
    public String getFilePath() {
        // The directory and name are derived from the URL only when no path was passed in.
        if (StringUtils.isNullOrEmpty(filePath)) {
            if (FileUtils.hasSDCard()) {
                filePath = getFileDir() + File.separator + getFileName();
            }
        }

        return filePath;
    }

    @Override
    public String getFileDir() {
        if (StringUtils.isNullOrEmpty(fileDir)) {
            if (FileUtils.hasSDCard()) {
                fileDir = AppCache.imageDir + File.separator + this.type;
            }
        }

        return fileDir;
    }

    @Override
    public int getMaxSize() {
        return maxSizePx;
    }
}
