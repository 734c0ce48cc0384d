/*
 * Each method returns a new bitmap, except the thumbnail method, which returns its input when no
 * shrinking is needed. The circle and rounded-corner methods both paint an opaque mask shape on a
 * transparent ARGB_8888 canvas. They then draw the source with SRC_IN, so only pixels inside the
 * mask remain.
 */
package com.component.imageloader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.component.imageloader.ImageDecorator;

/**
 * 图片修饰：圆形、圆角、缩略。输入的bitmap不会被回收，它可能仍在内存缓存中。
 */
public class ImageUtil {

    /**
     * 圆形图片：取中间的正方形，裁成圆形
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // For example, a 300x200 bitmap gives size 200, left 50 and top 0, so the middle 200x200
        // square is used.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The transfer mode is set after the mask is drawn, so the mask paints normally and only
        // the source is clipped to it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
                new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * 按修饰器缩放到宽高（为0时保持原尺寸），并画成半径为rote的圆角
     */
    public static Bitmap decorateBitmap(Bitmap bitmap, ImageDecorator decorator) {
        // A width or height of 0 or less keeps that source dimension. A 100x80 bitmap with width
        // 50 and height 0 becomes 50x80, stretched because the aspect ratio is not kept.
        int width = decorator.getWidth() > 0 ? decorator.getWidth() : bitmap.getWidth();
        int height = decorator.getHeight() > 0 ? decorator.getHeight() : bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rect, decorator.getRote(), decorator.getRote(), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source is stretched into the target rect, so the mask rounds the corners at
        // the target size.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                rect, paint);
        return output;
    }

    /**
     * 等比缩小到最长边为maxSize
     */
    public static Bitmap getThumbnailToBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The smaller ratio decides. A 1000x500 bitmap with maxSize 200 gets scale 0.2 and becomes
        // 200x100.
        float scale = Math.min((float) maxSize / width, (float) maxSize / height);
        // An image already within maxSize comes back as the same object, so callers cannot assume
        // they have a copy.
        if (scale >= 1f) {
            return bitmap;
        }
        // A maxSize of 0 gives scale 0, and Math.max then keeps each side at 1 pixel.
        int newWidth = Math.max(1, Math.round(width * scale));
        int newHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
