/*
 * Describes an image shown at near screen width, tagged with the ACTIVE type. It finds and decodes
 * the local file, then scales it to the screen width minus 46dp, keeping the aspect ratio. It
 * starts a download when no bitmap results. Path, name and directory are derived lazily from
 * AppCache.imageDir, the type tag and the url's file name, and cached once a storage card is
 * present.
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
import com.syvetia.yuexia.common.util.StringUtils;

import java.io.File;

public class RecommendImageInfo extends BaseImageInfo {
    private final static String TAG = RecommendImageInfo.class
            .getCanonicalName();
    private String cacheDir;
    private String fileName;
    private String filePath;

    public RecommendImageInfo(String url, String filePath) {
        // A null or empty url is not assigned, so the field keeps its inherited value.
        if (!StringUtils.isNullOrEmpty(url)) {
            this.url = url;
        }
        this.filePath = filePath;
        type = ImageTypes.ACTIVE;
        setCallback(new ImageViewCallBack());
    }

    @Override
    public String getKey() {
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
        return 0;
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

        if (!StringUtils.isNullOrEmpty(filePath)) {
            dynamic = ImageUtils.decodeBitmap(filePath);
            // Scaling runs on every local decode. scaleBitmap passes a null decode straight
            // through, so the download check below still sees it.
            dynamic = scaleBitmap(dynamic);
        }
        if (dynamic == null) {
            startDownload();
        }
        return dynamic;
    }

    /**
     * Width becomes SCREEN_WIDTH minus 46dp, and height is scaled by the same ratio. With a target
     * width of 1000 px, a 400 by 300 image becomes 1000 by 750, since 300 * 1000 / 400 = 750.
     * Non-null input is replaced by the thumbnail that ImageUtils returns.
     */
    public Bitmap scaleBitmap(Bitmap dynamic) {
        if (dynamic != null) {
            int originalWidth = dynamic.getWidth();
            int originalHeight = dynamic.getHeight();
            int padding = ImageUtils.dip2px(MoonApplication.getInstance(),
                    46.0f);
            int screenWidth;
            screenWidth = ImageUtils.SCREEN_WIDTH - padding;
            dynamic = ImageUtils.getImageThumbnail(dynamic, screenWidth,
                    (int) (originalHeight * screenWidth * 1.0 / originalWidth));

        }
        return dynamic;
    }

    private void startDownload() {
        if (!StringUtils.isNullOrEmpty(url)) {
            setDownloading(true);
            Log.i(TAG, "download:url:" + url);
            BaseImageDownloader downloadWorker = new BaseImageDownloader(this);
            ResourceDownloader.getInstance().download(downloadWorker);
        }
    }

    @Override
    public boolean isSetBackground() {
        return false;
    }
}
