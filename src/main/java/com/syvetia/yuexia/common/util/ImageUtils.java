package com.syvetia.yuexia.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.component.imageloader.ImageLoader;

import java.io.File;
import java.io.IOException;

/**
 * Screen size, dp conversion, bitmap decoding and the system crop screen.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /** Request code of the crop screen; GalleryDialog reads its "data" bitmap. */
    private static final int REQUEST_CROP = 258963;

    public static final int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static final int SCREEN_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int dip2px(Context context, float dipValue) {
        return ImageLoader.dip2px(context, dipValue);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Decodes the file, sampled down by powers of two while it stays at least reqWidth x
     * reqHeight (0 for no sampling), and turned upright by its EXIF orientation when withExif.
     * Null when the file is missing or not an image.
     */
    private static Bitmap decode(String path, int reqWidth, int reqHeight, boolean withExif) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !withExif) {
            return bitmap;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            Logger.e(TAG, "exif: " + path, e);
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    public static Bitmap loadBitmapFromFile(String path) {
        return decode(path, 0, 0, false);
    }

    public static Bitmap decodeBitmap(String path) {
        return loadBitmapFromFile(path);
    }

    public static Bitmap readBitmap(String path) {
        return loadBitmapFromFile(path);
    }

    public static Bitmap decodeFile(String path, boolean withExif) {
        return decode(path, 0, 0, withExif);
    }

    public static Bitmap decodeFileWithExif(String path) {
        return decodeFile(path, true);
    }

    /**
     * Upright decode; when sampled, sampled down toward the screen size.
     */
    public static Bitmap decodeFileWithExifSampled(String path, boolean sampled) {
        return sampled ? decode(path, SCREEN_WIDTH, SCREEN_HEIGHT, true) : decodeFileWithExif(path);
    }

    /**
     * A width x height thumbnail of the file, scaled and center-cropped to exactly that size.
     */
    public static Bitmap decodeThumbnailFile(String path, int width, int height) {
        Bitmap bitmap = decode(path, width, height, true);
        return bitmap == null ? null : getImageThumbnail(bitmap, width, height);
    }

    /**
     * The file scaled down, keeping its proportions, to fit within maxWidth x maxHeight.
     */
    public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = decode(path, maxWidth, maxHeight, true);
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static Bitmap loadScaledBitmap(String path) {
        return decodeScaledBitmap(path, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    /**
     * The bitmap scaled and center-cropped to width x height; the input is recycled.
     */
    public static Bitmap getImageThumbnail(Bitmap bitmap, int width, int height) {
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    public static void startCrop(String path, int size, Activity activity) {
        startCropWithAspect(path, 1, 1, size, size, activity);
    }

    /**
     * Opens the system crop screen on the file with the given aspect and output size. The cropped
     * bitmap comes back to onActivityResult under "data" with REQUEST_CROP.
     */
    public static void startCropWithAspect(String path, int aspectX, int aspectY, int outputX, int outputY,
            Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
