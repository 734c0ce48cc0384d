/*
 * Describes a full-size image for the image loader, keyed by "Big" plus the type plus the url, or
 * plus the given path when there is no url. loadBitmap first tries a sampled decode of the full
 * file. On a miss it shows an already-cached thumbnail of the same url while a
 * BigImageDownloadWorker fetches the full image. With no thumbnail it returns null and still
 * starts that download. The type picks both the cache subdirectory and the thumbnail suffix.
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
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;

public class BigImageInfo extends BaseImageInfo {
    private static final String TAG = BigImageInfo.class.getCanonicalName();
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
     * Unlike the other image infos, url and type are stored exactly as given, with no default
     * type.
     */
    public BigImageInfo(String url, String filePath, String type) {
        this.url = url;
        this.filePath = filePath;
        this.type = type;
        setCallback(new ImageViewCallBack());
    }

    @Override
    public String getKey() {
        // Example: type ".head" and url "U" give the key "Big.headU". The fallback uses the stored
        // filePath field, which may still be null before getFilePath has run.
        if (!StringUtils.isNullOrEmpty(this.url)) {
            return "Big" + this.type + this.url;
        }
        return "Big" + this.type + this.filePath;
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
        boolean shouldDownload = true;
        String filePath = getFilePath();
        Bitmap bigBitmap;
        if (StringUtils.isNullOrEmpty(filePath)) {
            bigBitmap = bitmap;
        } else {
            bigBitmap = ImageUtils.decodeFileWithExifSampled(filePath, true);
            Logger.e(TAG, "----filePath:" + filePath);
            Logger.e(TAG, "----bigBitmap:" + bigBitmap);
            if (bigBitmap != null) {
                // A full file on disk means no download is needed, and the flag is cleared even if
                // none was running.
                setDownloading(false);
            } else if (!StringUtils.isNullOrEmpty(this.url)) {
                // Show the cached thumbnail while the full image is downloaded
                String thumbUrl = this.url;
                // The thumbnail name comes from the url plus a suffix, one for ".head" and another
                // for all other types. For ".head" it is urlToFileName(url +
                // "?imageView2/0/w/80"), looked up in this info's own directory.
                if (".head".equals(this.type)) {
                    thumbUrl = this.url + "?imageView2/0/w/80";
                } else {
                    thumbUrl = this.url + "?imageView2/0/w/130";
                }
                String thumbName = FileUtils.urlToFileName(thumbUrl);
                bigBitmap = ImageUtils.decodeFileWithExif(getFileDir() + File.separator + thumbName);
                if (bigBitmap != null) {
                    startDownload();
                } else {
                    bigBitmap = bitmap;
                }
            } else {
                bigBitmap = bitmap;
            }
        }
        // A null here means there was neither a full file nor a thumbnail. With a url this starts
        // the download, so each branch starts at most one download.
        if (!(bigBitmap == null && !StringUtils.isNullOrEmpty(this.url))) {
            shouldDownload = false;
        }
        if (shouldDownload) {
            startDownload();
        }
        return bigBitmap;
    }

    private void startDownload() {
        if (!StringUtils.isNullOrEmpty(this.url)) {
            setDownloading(true);
            Log.i(TAG, "download:url:" + this.url);
            ResourceDownloader.getInstance().download(new BigImageDownloadWorker(this));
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
