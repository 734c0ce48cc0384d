/*
 * Describes one album picture for the image loader: the URL to fetch, a cache key, where its file
 * lives on external storage, and how to decode it for one of three display styles. loadBitmap()
 * first decodes the local file at the style's target size. If that yields nothing, it queues an
 * AlbumDownloadWorker, which downloads to getFileDir()/getFileName() and decodes through the same
 * static decodeBitmap. File locations are computed lazily and kept in fields once non-empty.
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

public class AlbumImageInfo extends BaseImageInfo {

    /**
     * The style codes are consecutive: 1000, 1001 and 1002. decodeBitmap returns null for any
     * other value.
     */
    public static final int STYLE_SQUARE = 1000;
    public static final int STYLE_LARGE_SQUARE = STYLE_SQUARE + 1;
    public static final int STYLE_WIDE = STYLE_LARGE_SQUARE + 1;
    private static final int maxSizePx = ImageUtils.dip2px(
            MoonApplication.getInstance(), 300);
    private String fileDir;
    private String fileName;
    private String filePath;

    public int style;

    private static final String TAG = AlbumImageInfo.class
            .getCanonicalName();

    /**
     * These sizes are fixed when the class loads, from the screen width. With a width of 1080,
     * small is 360 and large is 720, so square decodes to 360x360, large square to 720x720 and
     * wide to 720x360.
     */
    static private double thirdScreenWidth = ImageUtils.SCREEN_WIDTH / 3d;
    static private int smallSize = (int) thirdScreenWidth;
    static private int largeSize = smallSize * 2;

    public AlbumImageInfo(String url, int style) {
        // A fixed query suffix is appended, so the stored URL, and with it the cache key, includes
        // the suffix.
        this.url = url + "?imageView2/1/w/130";
        this.style = style;
        this.type = ".album";
        setCallback(new ImageViewCallBack());
    }

    /**
     * @param resize 是否需要进行压缩
     */
    public AlbumImageInfo(String url, int style, boolean resize) {
        // With resize false the URL is stored unchanged, so the same address gets a different key
        // from its resized form.
        if (resize) {
            this.url = url + "?imageView2/1/w/130";
        } else {
            this.url = url;
        }
        this.style = style;
        this.type = ".album";
        setCallback(new ImageViewCallBack());
    }

    @Override
    public String getKey() {
        // The style is part of the key, so one URL shown in two styles is cached as two entries,
        // one prefixed .album1000 and one .album1001.
        return this.type + this.style + url;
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
        // Without external storage the path is null and decoding is skipped, so every call falls
        // through to a download.
        if (!StringUtils.isNullOrEmpty(filePath)) {
            bitmap = decodeBitmap(filePath, this.style);
        }

        if (bitmap == null) {
            // Returns null while the download is queued; the worker decodes the file later.
            startDownload();
        }

        return bitmap;
    }

    public static Bitmap decodeBitmap(String filePath, int style) {
        Bitmap bitmap = null;

        if (style == STYLE_SQUARE) {
            bitmap = ImageUtils.decodeThumbnailFile(filePath, smallSize,
                    smallSize);
        } else if (style == STYLE_LARGE_SQUARE) {
            bitmap = ImageUtils.decodeThumbnailFile(filePath, largeSize,
                    largeSize);
        } else if (style == STYLE_WIDE) {
            bitmap = ImageUtils.decodeThumbnailFile(filePath, largeSize,
                    smallSize);
        }

        return bitmap;
    }

    private void startDownload() {
        // With no URL, nothing is queued and the downloading flag is left unchanged.
        if (!StringUtils.isNullOrEmpty(this.url)) {
            setDownloading(true);
            Log.i(TAG, "download:url:" + this.url);
            AlbumDownloadWorker worker = new AlbumDownloadWorker(this);
            ResourceDownloader.getInstance().download(worker);
        }
    }

    @Override
    public boolean isSetBackground() {
        return false;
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
    public String getFileDir() {
        // A null directory is not stored, so the storage check runs again on each call until a
        // card is present.
        if (StringUtils.isNullOrEmpty(fileDir)) {
            if (FileUtils.hasSDCard()) {
                fileDir = AppCache.imageDir + File.separator + this.type;
            }
        }

        return fileDir;
    }

    @Override
    public String getFilePath() {
        if (StringUtils.isNullOrEmpty(filePath)) {
            if (FileUtils.hasSDCard()) {
                filePath = getFileDir() + File.separator + getFileName();
            }
        }

        return filePath;
    }

    @Override
    public int getMaxSize() {
        return maxSizePx;
    }
}
