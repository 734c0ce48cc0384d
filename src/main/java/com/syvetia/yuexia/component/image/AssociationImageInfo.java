/*
 * Describes a user-linked image for the image loader, taken either from a remote URL or from a
 * file already on the device. loadBitmap() decodes the local file with EXIF handling; if that
 * fails and a URL exists, it queues a FileImageDownloader. getBitmap() reads the file without
 * starting a download. saveBlurBitmap() makes a blurred, semi-transparent copy of a bitmap and
 * writes it under the _blur name that blurFilePath() builds. Paths are resolved lazily and kept in
 * fields.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageDecorator;
import com.component.imageloader.ImageLoader;
import com.component.imageloader.ImageViewCallBack;
import com.component.imageloader.ResourceDownloader;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.lhkj.blurdemo.util.BlurUtil;

import java.io.File;

public class AssociationImageInfo extends BaseImageInfo {

    private static final String TAG = AssociationImageInfo.class.getCanonicalName();
    private String fileDir;
    private String fileName;
    private String filePath;
    private static final int maxSizePx = ImageUtils.dip2px(MoonApplication.getInstance(), 120);
    private int userId;

    public AssociationImageInfo(int userId, String imageUrl, String filePath) {
        // Only addresses containing that host get the size suffix, and only when they are network
        // URLs. A non-network address with that host becomes the file path and url stays null. Any
        // other address is stored as is, possibly null.
        if (!StringUtils.isNullOrEmpty(imageUrl) && imageUrl.contains("qiniudn.com")) {
            if (FileUtils.isNetworkUrl(imageUrl)) {
                this.url = imageUrl + "?imageView2/0/w/120";
            } else {
                // otherwise the address is used as a local file path
                filePath = imageUrl;
            }
        } else {
            this.url = imageUrl;
        }

        this.userId = userId;
        // A non-empty filePath is kept as given; the lazy default in getFilePath() applies only
        // when it is empty.
        this.filePath = filePath;
        this.type = ".association";
        setCallback(new ImageViewCallBack());
        setDecorator(new ImageDecorator(true));
    }

    @Override
    public String getKey() {
        // With a URL, the key depends only on the user id, so a new URL for user 42 still maps to
        // .association42. Without a URL, the key falls back to the file path.
        return !StringUtils.isNullOrEmpty(url) ?
                type + this.userId :
                type + this.filePath;
    }

    @Override
    public int getDefaultResourceID() {
        return R.drawable.icon_head;
    }

    @Override
    public boolean needCache() {
        return true;
    }

    @Override
    public boolean isSetBackground() {
        return false;
    }

    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap = null;
        // When both sources are empty, the method returns null without decoding or queuing
        // anything.
        if (!StringUtils.isNullOrEmpty(url) || !StringUtils.isNullOrEmpty(filePath)) {
            String filePath = getFilePath();
            Logger.e(TAG, "----filePath----" + filePath);
            if (!StringUtils.isNullOrEmpty(filePath)) {
                bitmap = ImageUtils.decodeFileWithExif(filePath);
            }
            Logger.e(TAG, "----headbitmap----" + bitmap);
            // startDownload() does nothing when only a local path was given, so a missing local
            // file simply yields null.
            if (bitmap == null) {
                startDownload();
            }
        }

        return bitmap;
    }

    /**
     * Reads the file directly, with no EXIF handling and no download fallback.
     */
    public Bitmap getBitmap() {

        String filePath = getFilePath();
        if (!StringUtils.isNullOrEmpty(filePath)) {
            return ImageUtils.loadBitmapFromFile(filePath);
        }
        return null;
    }

    private void startDownload() {
        if (!StringUtils.isNullOrEmpty(this.url)) {
            setDownloading(true);
            Log.i(TAG, "download:url:" + this.url);
            FileImageDownloader worker = new FileImageDownloader(this);
            ResourceDownloader.getInstance().download(worker);
        }
    }

    @Override
    public boolean needDownLoad() {
        return true;
    }

    @Override
    public String getFileName() {
        if (StringUtils.isNullOrEmpty(fileName)) {
            if (!StringUtils.isNullOrEmpty(url)) {
                fileName = FileUtils.getFileName(url);
            } else if (!StringUtils.isNullOrEmpty(filePath)) {
                fileName = FileUtils.getFileName(filePath);
            }
        }

        return fileName;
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

    public void saveBlurBitmap(Bitmap bitmap) {
        // All work is skipped when the blurred file already exists, so a changed source image
        // keeps its old blur.
        File blurimagefile = new File(blurFilePath());
        if (!blurimagefile.exists()) {
            Bitmap blurbitmap = null;
            if (bitmap != null && !bitmap.isRecycled()) {
                int desHeight = ImageUtils.dip2px(MoonApplication.getInstance(), 300);
                // OPTIONS_RECYCLE_INPUT lets Android recycle the passed bitmap unless it is
                // returned as the thumbnail, so callers should not reuse it after this call. The
                // target is the display width by 300 dp.
                Bitmap sbitmap = ThumbnailUtils.extractThumbnail(bitmap, ImageLoader.displayW , desHeight,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                int radius = 20;
                // Errors, including OutOfMemoryError, are only printed. If the transparency step
                // fails, blurbitmap still holds the plain blurred result, and that result is what
                // gets saved.
                try {
                    blurbitmap = BlurUtil.getBlurBitmap(sbitmap, MoonApplication.getInstance(), ImageLoader.displayW,300, radius);
                    blurbitmap = BlurUtil.getTransparentBitmap(blurbitmap, 30);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getFileName() != null && blurbitmap != null) {
                    FileUtils.saveBitmap(blurbitmap, blurFilePath());
                }
            }
        }
    }

    public String blurFilePath() {
        if (!StringUtils.isNullOrEmpty(url)) {
            String imagename = FileUtils.getFileName(url);
            String fileSuffix = FileUtils.getFileSuffix(imagename);
            // The name must contain a dot. For photo.jpg, with getFileSuffix giving jpg, the
            // result is photo_blur.jpg. With no dot, lastIndexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException.
            String imageNamePrefix = imagename.substring(0, imagename.lastIndexOf("."));
            String blurImagename = imageNamePrefix + "_blur" + "." + fileSuffix;
            Logger.e(TAG, "prefix:" + imageNamePrefix);
            Logger.e(TAG, "suffix:" + fileSuffix);
            return getFileDir() + File.separator + blurImagename;
        } else if (!StringUtils.isNullOrEmpty(filePath)) {
            String imagename = FileUtils.getFileName(filePath);
            String fileSuffix = FileUtils.getFileSuffix(imagename);
            String imageNamePrefix = imagename.substring(0, imagename.lastIndexOf("."));
            String blurImagename = imageNamePrefix + "_blur" + "." + fileSuffix;
            Logger.e(TAG, "prefix:" + imageNamePrefix);
            Logger.e(TAG, "suffix:" + fileSuffix);
            return getFileDir() + File.separator + blurImagename;
        }
        // Null when neither a URL nor a file path is set.
        return null;
    }
}
