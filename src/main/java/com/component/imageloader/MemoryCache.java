/*
 * Keeps decoded bitmaps in memory under string keys within a byte budget. A running byte total is
 * updated on each put and remove. When a put brings the total to or past the limit, the least
 * recently accessed entries are evicted until the total falls below half the limit. All access to
 * the map and the total goes through one lock object.
 */
package com.component.imageloader;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存缓存 cache
 */
public class MemoryCache {

    private static final String TAG = MemoryCache.class.getCanonicalName();
    // 利用按访问顺序排列的LinkedHashMap缓存
    private Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(10, 1.5f, true);
    // 当前所有bitmap的大小
    private long size = 0;

    // 该缓存的最大的容量
    private long limit;
    // synchronized lock
    private Object lock = new Object();

    public MemoryCache(long limit) {
        this.limit = limit;
    }

    /**
     * 根据key获得bitmap
     * 
     * @param key
     *            key
     * @return bitmap
     */
    public Bitmap get(String key) {
        synchronized (lock) {
            if (!cache.containsKey(key)) {
                return null;
            }
            return cache.get(key);
        }
    }

    /**
     * put到缓存中 如果此前已经有了该key 先减去上次缓存的大小
     * 
     * @param key
     *            key
     * @param bitmap
     *            bitmap
     */
    public void put(String key, Bitmap bitmap) {

        Log.e(TAG, "image_put前:size:" + size);
        Log.e(TAG, "image_put:getSizeInBytes:" + getSizeInBytes(bitmap));

        synchronized (lock) {
            try {
                // Replacing a key first subtracts the old bitmap's bytes so they are not counted
                // twice.
                if (cache.containsKey(key)) {
                    Bitmap oldBitmap = cache.get(key);
                    this.size -= getSizeInBytes(oldBitmap);
                }
                cache.put(key, bitmap);
                Log.i(TAG, "image_put------- key : " + key + " bitmap id : "
                        + bitmap);
                this.size += getSizeInBytes(bitmap);
                checkSize();
            } catch (Throwable th) {
                th.printStackTrace();
            }

        }

        Log.e(TAG, "image_put后:size:" + size);

    }

    /**
     * 移除key
     * 
     * @param key
     *            key
     */
    public void remove(String key) {
        synchronized (lock) {
            Bitmap recycleBitmap = cache.remove(key);
            this.size -= getSizeInBytes(recycleBitmap);
            Log.i(TAG, "image_remove------- key : " + key + " bitmap id : "
                    + recycleBitmap);
        }
    }

    /**
     * 检查cache的大小 如果超过限制大小，则remove 直到当前size为limit的0.5倍以下
     */
    private void checkSize() {
        Log.i(TAG, "cache size=" + size + ", length=" + cache.size());
        // This runs only from put, while the lock is held. Example: with limit 100 and size 120,
        // entries are removed oldest first until size drops below 50, so one overflow frees far
        // more than the excess.
        if (size >= limit) {
            Iterator<Map.Entry<String, Bitmap>> iterator = cache.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Bitmap> entry = iterator.next();
                Bitmap bitmap = entry.getValue();
                size -= getSizeInBytes(bitmap);
                iterator.remove();
                if (size < limit / 2) {
                    break;
                }
            }
            Log.i(TAG, "Clean cache. New size=" + size + ", length="
                    + cache.size());
        }
    }

    /**
     * 清除所有的cache
     */
    public void clear() {
        synchronized (lock) {
            cache.clear();
            size = 0;
        }
    }

    /**
     * 获取该bitmap的大小
     * 
     * @param bitmap
     *            bitmap
     * @return long
     */
    private long getSizeInBytes(Bitmap bitmap) {
        // A null bitmap, such as the result of removing a key that is not present, counts as zero
        // bytes.
        if (bitmap == null) {
            return 0;
        }
        int sdk = Build.VERSION.SDK_INT;
        // getByteCount exists from API 12. Earlier versions compute bytes as row stride times
        // height; for example, a 100x100 ARGB_8888 bitmap gives 400 * 100 = 40000.
        if (sdk >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        } else {
            int rowBytes = bitmap.getRowBytes();
            int h = bitmap.getHeight();
            return rowBytes * h;
        }
    }
}
