/*
 * Downloads an album image for the image loader. The file is saved into the info's directory and
 * decoded with AlbumImageInfo2's bounded album decoder. The worker's result is the decoded bitmap,
 * or null when the download or the decode fails.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.DownloadWorker;
import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;

public class AlbumDownloadWorker2 extends DownloadWorker{

    private final static String TAG = AlbumDownloadWorker2.class.getCanonicalName();
    private Bitmap bitmap;
    private BaseImageInfo imageInfo;
    
    /**
     * imageInfo must be non-null. Its url is handed to the base worker before the info is
     * registered under that url with the loader singleton.
     */
    public AlbumDownloadWorker2(BaseImageInfo imageInfo){
        super(imageInfo.getUrl());
        this.imageInfo = imageInfo;
        ImageLoader.getInstance().registerUrl(url, imageInfo);
    }
    
    @Override
    protected Object download() {
        return downloadBitmap();
    }
    
    protected Bitmap downloadBitmap() {
        String url = imageInfo.getUrl();
        Logger.i(TAG, "download start: url = " + this.url);
        if (HttpUtil
                .downloadFile(url, imageInfo.getFileDir(), imageInfo.getFileName())) {
            bitmap = AlbumImageInfo2.decodeAlbumBitmap(imageInfo.getFilePath());
        }
        Logger.e(TAG, "----download:" + imageInfo.getUrl()+bitmap);
        return bitmap;
    }

}
