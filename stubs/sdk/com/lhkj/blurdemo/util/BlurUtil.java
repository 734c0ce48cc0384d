/*
 * Stand-in for the outside blur library com.lhkj.blurdemo (BlurUtil), which no served Maven
 * package provides. Only the members the app calls: a real box blur over the pixels, and an
 * alpha change.
 */
package com.lhkj.blurdemo.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtil {

    /**
     * Scales the bitmap to width x height (when both are positive) and blurs it with three box
     * blur passes of the given radius, which comes close to a gaussian blur. The input is not
     * changed.
     */
    public static Bitmap getBlurBitmap(Bitmap bitmap, Context context, int width, int height, int radius) {
        Bitmap source = bitmap;
        if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            source = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            int[] buffer = new int[w * h];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, w, h, radius, true);
                boxBlur(buffer, pixels, w, h, radius, false);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * Sets every pixel's alpha to alpha percent (0..100) of opaque, keeping its colour.
     */
    public static Bitmap getTransparentBitmap(Bitmap bitmap, int alpha) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int a = Math.max(0, Math.min(100, alpha)) * 255 / 100;
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (a << 24) | (pixels[i] & 0x00FFFFFF);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * One box blur pass along rows (horizontal) or columns, from src into dst, with a running sum
     * per channel; pixels beyond the edge repeat the edge pixel.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = src[start + clamp(k, length) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xFF;
                sg += (p >> 8) & 0xFF;
                sb += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((sa / window) << 24) | ((sr / window) << 16)
                        | ((sg / window) << 8) | (sb / window);
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[start + clamp(i + radius + 1, length) * step];
                sa += (in >>> 24) - (out >>> 24);
                sr += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                sg += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                sb += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
