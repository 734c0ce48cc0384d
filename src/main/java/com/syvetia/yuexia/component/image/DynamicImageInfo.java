/*
 * Describes a styled image for the image loader in one of two display styles. It is decoded from a
 * local file to a style-specific size, and downloaded through a StyledImageDownloader when the
 * file is missing. Target sizes live in static fields that the first constructor call fills in
 * from the screen width. The static decodeBitmap() therefore relies on at least one instance
 * having been created; before that, the sizes are zero.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageViewCallBack;
import com.component.imageloader.ResourceDownloader;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;

public class DynamicImageInfo extends BaseImageInfo {

    /**
     * The style codes are 2000 and 2001. decodeBitmap returns null for any other value, including
     * the album style codes.
     */
    public static final int STYLE_SQUARE = 2000;

    public static final int STYLE_WIDE = STYLE_SQUARE + 1;

    private static final int maxSizePx = ImageUtils.dip2px(
            MoonApplication.getInstance(), 250);

    private String fileDir;
    private String fileName;
    private String filePath;
    private static int smallSize;
    private static int largeSize;
    public int style;
    private static int titleBarHeight;
    private static int contentWidth;

    private static final String TAG = DynamicImageInfo.class.getCanonicalName();

    /**
     * Only non-empty addresses get the size suffix; an empty one leaves url null, so no download
     * can start.
     */
    public DynamicImageInfo(String imageUrl, int style) {
        if (!StringUtils.isNullOrEmpty(imageUrl)) {
            this.url = imageUrl + "?imageView2/0/w/130";
        }
        this.style = style;
        this.type = ".dynamic";
        // getKey() is called before the constructor finishes; type and style are already set by
        // this point.
        Logger.e(TAG, "Key:" + getKey());
        setCallback(new ImageViewCallBack());
        // the shared sizes are computed only once
        if (titleBarHeight == 0.0) {
            titleBarHeight = ImageUtils.dip2px(MoonApplication
                    .getInstance(), 55);
        }

        // For example, if dip2px yields 165 and SCREEN_WIDTH is 1080, contentWidth is 915,
        // smallSize 305 and largeSize 610. These static values then stay fixed for every later
        // instance.
        if (smallSize == 0) {
            contentWidth = ImageUtils.SCREEN_WIDTH - titleBarHeight;
            smallSize = (int) (contentWidth / 3d);
            largeSize = smallSize * 2;
        }
    }


    @Override
    public String getKey() {
        return this.type + style + url;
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
            bitmap = decodeBitmap(filePath, this.style);
        }
        // A null decode also covers an unknown style, so such an image queues a download on every
        // load.
        if (bitmap == null) {
            startDownload();
        }
        return bitmap;
    }

    public static Bitmap decodeBitmap(String filePath, int style) {
        Bitmap bitmap = null;
        if (style == STYLE_SQUARE) {
            bitmap = ImageUtils.decodeThumbnailFile(filePath, smallSize,
                    smallSize);
        } else if (style == STYLE_WIDE) {
            // Wide images span the full content width at twice the small height, which is 915x610
            // in the example above.
            bitmap = ImageUtils.decodeThumbnailFile(filePath, contentWidth,
                    largeSize);
        }
        return bitmap;
    }

    private void startDownload() {
        if (!StringUtils.isNullOrEmpty(this.url)) {
            setDownloading(true);
            StyledImageDownloader worker = new StyledImageDownloader(this);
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
