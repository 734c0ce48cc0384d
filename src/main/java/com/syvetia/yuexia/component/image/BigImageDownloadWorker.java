/*
 * Background worker for a BigImageInfo, built when that info starts a download. It registers its
 * url with the ImageLoader. When the downloader calls download, it saves the url into the info's
 * directory and file name, decodes that file and clears the info's downloading flag. It returns
 * the bitmap, or null if the download failed.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.DownloadWorker;
import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;

public class BigImageDownloadWorker extends DownloadWorker {
    private static final String TAG = BigImageDownloadWorker.class.getCanonicalName();
    private Bitmap bitmap;
    private BigImageInfo bigImageInfo;

    @Override
    protected Object download() {
        return downloadBitmap();
    }

    public BigImageDownloadWorker(BigImageInfo bigImageInfo) {
        super(bigImageInfo.getUrl());
        this.bigImageInfo = bigImageInfo;
        ImageLoader.getInstance().registerUrl(this.url, bigImageInfo);
    }

    protected Bitmap downloadBitmap() {
        Logger.i(TAG, "download start: url = " + this.url);
        if (HttpUtil.downloadFile(this.bigImageInfo.getUrl(), this.bigImageInfo.getFileDir(), this.bigImageInfo.getFileName())) {
            this.bitmap = ImageUtils.decodeFile(this.bigImageInfo.getFilePath(), false);
        }
        // The flag is cleared on success and on failure alike.
        this.bigImageInfo.setDownloading(false);
        return this.bitmap;
    }
}
