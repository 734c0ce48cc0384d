/*
 * Downloads an image file for a StyledImageInfo and decodes it with that info's style, the same
 * flow as the album worker but for styled images. The constructor registers the info with the
 * loader under its URL. download() fetches the file to the info's directory and name, then decodes
 * the saved file.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.DownloadWorker;
import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;

public class ScaledImageDownloadWorker extends DownloadWorker{

    private static final String TAG = ScaledImageDownloadWorker.class
            .getCanonicalName();

    private Bitmap bitmap;

    private BaseImageInfo imageInfo;

    @Override
    protected Object download() {
        return downloadBitmap();
    }

    public ScaledImageDownloadWorker(BaseImageInfo imageInfo) {
        super(imageInfo.getUrl());

        this.imageInfo = imageInfo;
        ImageLoader.getInstance().registerUrl(url, imageInfo);
    }

    protected Bitmap downloadBitmap() {

        String url = this.imageInfo.getUrl();
        Logger.i(TAG, "download start: url = " + this.url);
        boolean ret = HttpUtil.downloadFile(url, this.imageInfo.getFileDir(),
                this.imageInfo.getFileName());

        if (ret) {
            // The cast requires a StyledImageInfo; any other info type throws ClassCastException.
            StyledImageInfo styledImageInfo = (StyledImageInfo) this.imageInfo;
            bitmap = StyledImageInfo.decodeWithStyle(this.imageInfo.getFilePath(),
                    styledImageInfo.style);
        }
        Logger.e(TAG, "----download:" + imageInfo.getUrl() + bitmap);
        // Null after a failed download on a fresh worker, since the field is only set on success.
        return bitmap;

    }
}
