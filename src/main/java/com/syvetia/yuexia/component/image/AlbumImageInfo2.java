/*
 * Describes an album image to the image loader: where its file lives on local storage, how it is
 * decoded at a bounded size, and how a download starts when the file cannot be decoded. Path, name
 * and directory are computed lazily and cached in fields, and a path is only built once a storage
 * card is present. loadBitmap is the entry point: it decodes the local file, and on failure it
 * marks the info as downloading and hands a BaseImageDownloader to the shared ResourceDownloader,
 * returning null meanwhile.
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

/**
 * 相册信息
 */
public class AlbumImageInfo2 extends BaseImageInfo {

    private final static String TAG = AlbumImageInfo2.class.getCanonicalName();

    /**
     * The 200dp limit is converted to pixels once, when the class loads.
     */
    private static final int maxSize = ImageUtils.dip2px(MoonApplication.getInstance(), 200.0f);

    private String cacheDir;

    private String fileName;

    private String filePath;

    public AlbumImageInfo2(String url, String filePath) {
        // Urls containing this host substring get a fixed suffix appended, and the rewritten url
        // is what getFileName and startDownload work from. Other urls, including null, are kept as
        // given.
        if (!StringUtils.isNullOrEmpty(url) && url.contains("qiniudn.com")) {
            this.url = url + "?imageView2/0/w/200";

        } else
            this.url = url;
        this.filePath = filePath;
        type = ImageTypes.ALBUM;
        setCallback(new ImageViewCallBack());

    }

    @Override
    public String getKey() {
        // The key follows the file path, so two infos for the same file share one cache entry; for
        // example ".album" followed by the path.
        return type + getFilePath();
    }

    @Override
    public int getDefaultResourceID() {
        return R.drawable.none;
    }

    @Override
    public boolean needCache() {
        return true;
    }

    @Override
    public Bitmap loadBitmap() {
        Bitmap album = null;
        String filePath = getFilePath();
        if (!StringUtils.isNullOrEmpty(filePath)) {
            album = decodeAlbumBitmap(filePath);

        }
        if (album == null) {
            startDownload();
        }
        return album;
    }

    /**
     * Static so the album download worker can decode the fetched file with the same bounds that
     * loadBitmap uses: 200 by 250 dp, converted to pixels.
     */
    public static Bitmap decodeAlbumBitmap(String filePath) {
        return ImageUtils.decodeScaledBitmap(filePath,
                ImageUtils.dip2px(MoonApplication.getInstance(), 200.0f),
                ImageUtils.dip2px(MoonApplication.getInstance(), 250.0f));
    }

    private void startDownload() {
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
    public boolean needDownLoad() {
        return true;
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
        // When no path was given and there is no storage card, filePath stays empty and the build
        // is retried on the next call.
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
    public boolean isSetBackground() {
        return true;
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

}
