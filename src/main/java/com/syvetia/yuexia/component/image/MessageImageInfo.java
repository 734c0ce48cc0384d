/*
 * Describes a chat thumbnail to the image loader. The url is used unchanged, the local file is
 * decoded at full size, and a missing or unreadable file starts a download through a
 * BaseImageDownloader handed to the shared ResourceDownloader. Path, name and directory are built
 * lazily from AppCache.imageDir, the message type tag and the url's file name, and cached once a
 * storage card is present. A display mode passed at construction decides whether the image is set
 * as a background.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;
import android.util.Log;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageViewCallBack;
import com.component.imageloader.ResourceDownloader;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;

import java.io.File;

/**
 * 聊天缩略图
 */
public class MessageImageInfo extends BaseImageInfo {
    private final static String TAG = MessageImageInfo.class.getCanonicalName();
    private static final int maxSize = ImageUtils.dip2px(MoonApplication.getInstance(), 150.0f);
    private String cacheDir;
    private String fileName;
    private String filePath;
    /**
     * Only the value 10 changes behaviour, turning isSetBackground on.
     */
    private int displayMode;

    public MessageImageInfo(String url, String filePath, int displayMode) {
        this.url = url;
        this.filePath = filePath;
        this.type = ImageTypes.MESSAGE;
        this.displayMode = displayMode;
        setCallback(new ImageViewCallBack());
    }

    @Override
    public String getKey() {
        // The key follows the file path, so a derived path makes the key track the url's file
        // name; for example ".message" followed by the path.
        return type + getFilePath();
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
    public boolean needDownLoad() {
        return true;
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public String getFileName() {
        if (StringUtils.isNullOrEmpty(fileName)) {
            fileName = FileUtils.getFileNameFromPath(url);
        }
        return fileName;
    }

    @Override
    public String getFilePath() {
        // Without a storage card the path stays empty, so loadBitmap skips decoding and goes
        // straight to startDownload.
        if (StringUtils.isNullOrEmpty(filePath) && FileUtils.hasSDCard()) {
            filePath = getFileDir() + File.separator + getFileName();
        }
        return filePath;
    }

    @Override
    public String getFileDir() {
        if (StringUtils.isNullOrEmpty(cacheDir) && FileUtils.hasSDCard()) {
            cacheDir = AppCache.imageDir + File.separator + type;
        }
        return cacheDir;
    }

    @Override
    public Bitmap loadBitmap() {
        Bitmap dynamic = null;
        String filePath = getFilePath();
        Logger.e(TAG, "loadBitmap--filePath:" + filePath);
        if (!StringUtils.isNullOrEmpty(filePath)) {
            dynamic = ImageUtils.decodeBitmap(filePath);

        }
        if (dynamic == null) {
            startDownload();
        }
        return dynamic;
    }

    private void startDownload() {
        // An info built with only a local path never downloads; loadBitmap then returns null.
        if (!StringUtils.isNullOrEmpty(url)) {
            setDownloading(true);
            Log.i(TAG, "download:url:" + url);
            BaseImageDownloader dynamicPhotoDownloadWorker = new BaseImageDownloader(
                    this);
            ResourceDownloader.getInstance().download(
                    dynamicPhotoDownloadWorker);
        }
    }

    @Override
    public boolean isSetBackground() {
        return displayMode == 10 ? true : false;
    }
}
