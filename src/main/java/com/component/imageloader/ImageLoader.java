/*
 * Loads bitmaps into views through one shared instance. displayImage shows a cached bitmap at
 * once; otherwise it shows the default image, records the view's current request in imageViews and
 * queues a PhotosLoader on a five-thread pool. PhotosLoader loads, shrinks, decorates and caches
 * the bitmap off the main thread, then posts a BitmapDisplayer to the main looper. Requests
 * waiting on a download are grouped by URL in urlMap and resumed by onDownloadFinished. imageViews
 * lets each stage drop work for a view that has since been given another request.
 */
package com.component.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.component.imageloader.photo.PhotoView;
import com.component.imageloader.util.ImageUtil;
import com.component.imageloader.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader implements Handler.Callback {
	private final static String TAG =  ImageLoader.class.getCanonicalName();
	/**
	 * Sizes are in bytes; MEMORY_CAPACITY is also the unit for the small-heap cache size chosen in
	 * the constructor.
	 */
	public final static long MEMORY_CAPACITY = 1 * 1024 * 1024; // 1M
	private final long PAD_CAPACITY = 50 * 1024 * 1024; // 50M

	/**
	 * 图片加载器
	 */
	private static ImageLoader _instance = new ImageLoader();

	/**
	 * Latest request per view. Weak keys let a collected view drop out, and every access locks the
	 * map because pool threads and the main thread both use it.
	 */
	private Map<View, BaseImageInfo> imageViews = new WeakHashMap<View, BaseImageInfo>();

	/**
	 * Five fixed threads and a 64-slot queue: once five tasks run and 64 wait, submit throws
	 * RejectedExecutionException.
	 */
	private ThreadPoolExecutor executorService = new ThreadPoolExecutor(5, 5,
			60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(64));
	/**
	 * Maps each URL to the requests waiting on it; registerUrl fills it and onDownloadFinished
	 * empties it one URL at a time.
	 */
	private Map<String, List<BaseImageInfo>> urlMap = new HashMap<String, List<BaseImageInfo>>();
	
	private MemoryCache memoryCache;

	private ImageLoader() {
		// For example, a 256 MB heap limit passes the 50 MB threshold and gets a cache of about 17
		// MB (256/15), while a 32 MB heap gets the fixed 3 MB.
		long total = Runtime.getRuntime().maxMemory();
		if (total >= PAD_CAPACITY) { // 50M 平板
			memoryCache = new MemoryCache(total / 15); // 1/15
			Log.i(TAG, "memory info : max num : " + total +" add!! ");
		} else {
			memoryCache = new MemoryCache(MEMORY_CAPACITY * 3); // 3M
			Log.i(TAG, "memory info : max num : " + total +" not change. ");
		}
	}
	
	/**
	 * displayH and displayW stay 0 until this runs.
	 */
	public void init(Context context) {
		displayH = context.getResources().getDisplayMetrics().heightPixels;
		displayW = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int displayH;
	public static int displayW;
	public static Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static ImageLoader getInstance() {
		return _instance;
	}

	public void displayImage(View view, BaseImageInfo imageInfo) {
		this.displayImage(view, imageInfo, false);
	}

	public void displayImage(View view, BaseImageInfo imageInfo,
			boolean noLoadNet) {

		// 每次重新重图片的时候，移除对当前view的引用，防止重用问题。
		removeImageViews(view);

		if (imageInfo != null) {
			String key = imageInfo.getKey();
			if (StringUtil.isNullOrEmpty(key)) {
				imageInfo.getCallback().showDefaultImage(view, imageInfo);
			} else {
				Bitmap bitmap = null;
				// A request that skips caching always goes to the loader, even if its key is
				// cached.
				if (imageInfo.needCache()) {
					bitmap = getMemoryCache(imageInfo).get(key);
				}
				if (bitmap != null) { // 优先从内存里获取
					imageInfo.getCallback().showImage(imageInfo, view, bitmap);
				} else {
					if (!noLoadNet) {
						imageInfo.getCallback().showDefaultImage(view,
								imageInfo);
						// The view is registered before submit so that PhotosLoader's reuse check
						// finds this request.
						synchronized (imageViews) {
							imageViews.put(view, imageInfo);
						}
						// If the pool rejects the task, the view keeps its default image and stays
						// registered.
						try {
							executorService.submit(new PhotosLoader(view,
									imageInfo));
						} catch (RejectedExecutionException e) {
							Log.e(TAG, "ImageLoader submit error!!!!!! "
									+ ("RejectedExecutionException"));
							e.printStackTrace();
						} catch (Exception e1) {
							Log.e(TAG, "ImageLoader submit error!!!!!! "
									+ ("RejectedExecutionException"));
							e1.printStackTrace();
						}
					} else {
						imageInfo.getCallback().showDefaultImage(view,
								imageInfo);
					}
				}
			}

		}
	}

	private void removeImageViews(View view) {
		synchronized (imageViews) {

			imageViews.remove(view);
			Log.i(TAG, " ImageViews size = -------------- {"
					+ imageViews.size() + "} view id = " + view);
		}
	}

	/**
	 * Drops only entries whose view holds exactly this context object; the comparison is by
	 * identity.
	 */
	public void removeAllViews(Context context) {
		synchronized (imageViews) {
			Iterator<Map.Entry<View, BaseImageInfo>> iter = imageViews.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<View, BaseImageInfo> entry = iter.next();
				View view = (View) entry.getKey();
				if (view != null && context == view.getContext())
					iter.remove();
			}
		}
	}

	public void removeImage(String key) {
		Log.i(TAG, "removeImage: key = " + key);
		memoryCache.remove(key);
	}

	class PhotosLoader implements Runnable {
		private View view;
		private BaseImageInfo imageInfo;

		public PhotosLoader(View view, BaseImageInfo imageInfo) {
			this.view = view;
			this.imageInfo = imageInfo;
		}

		@Override
		public void run() {
			Log.e(TAG, "----PhotosLoader----");
			// Work is skipped when the view now holds a different request.
			if (imageViewReused(view, imageInfo))
				return;
			Bitmap bmp = imageInfo.loadBitmap();
			// A null bitmap with no URL means nothing can be fetched, so only the progress bar is
			// hidden.
			if (bmp == null && StringUtil.isNullOrEmpty(imageInfo.url)) {
				imageInfo.getCallback().goneProgressBar(view, imageInfo);
				return;
			}
			Log.e(TAG, "----PhotosLoader----" + bmp);
			Bitmap b = putImageCahce(bmp, imageInfo, view);
			if (b != null) {
				bmp = b;
			}
			// Nothing is posted here; onDownloadFinished resumes the request if it was registered
			// for its URL.
			if (bmp == null && imageInfo.isDownloading()) {
				// 有图片正在下载中,等待下载完成后通知显示..
			} else {
				Log.e(TAG, "----PhotosLoader loadBitmap : key = "
						+ imageInfo.getKey() + " view id = " + view);
				loadBitmap(bmp, view, imageInfo);
			}
		}
	}

	class BitmapDisplayer implements Runnable {
		private Bitmap bitmap;
		private View view;
		private BaseImageInfo imageInfo;

		public BitmapDisplayer(Bitmap bitmap, View view, BaseImageInfo imageInfo) {
			this.bitmap = bitmap;
			this.view = view;
			this.imageInfo = imageInfo;
		}

		@Override
		public void run() {

			if (imageViewReused(view, imageInfo))
				return;
			Bitmap bmp = this.bitmap;
			ImageDecorator imgDec = imageInfo.getDecorator();
			// Cached bitmaps were already decorated in putImageCahce, so only uncached ones are
			// decorated here.
			if (this.bitmap != null && imgDec != null && !imageInfo.needCache()
					&& !this.bitmap.isRecycled()) {
				if (imgDec.isCirclePic()) {
					bmp = ImageUtil.getRoundedCornerBitmap(this.bitmap);
				} else {
					bmp = ImageUtil.decorateBitmap(this.bitmap, imgDec);
				}
			}
			// A downloading request stays registered so that onDownloadFinished can match it to
			// this view.
			if (!imageInfo.isDownloading()) { // 如果不是正在下载中的请求 或者 图片已下载完成
				// 需要从请求队列中移除
				removeImageViews(view);
			}
			imageInfo.getCallback().showImage(imageInfo, view, bmp);

		}
	}

	boolean imageViewReused(View view, BaseImageInfo imageInfo) {
		BaseImageInfo requestP = null;
		synchronized (imageViews) {
			requestP = imageViews.get(view);
		}
		// Requests with isAllUpdate set and PhotoView targets are never treated as reused. Any
		// other request is stale when the view maps to another request object or to none.
		return (imageInfo.isAllUpdate == true) ? false
				: ((view instanceof PhotoView) ? false : requestP != imageInfo);
	}

	/**
	 * Returns the scaled and decorated bitmap that was cached, or null when bmp is null or the
	 * request skips caching; callers then keep the original.
	 */
	protected Bitmap putImageCahce(Bitmap bmp, BaseImageInfo imageInfo,
			View view) {
		Bitmap b = null;

		if (bmp != null && imageInfo.needCache()) { // 需要缓存的

			// A maxSize of 0 means no limit. With maxSize 200, a 400x100 bitmap exceeds it on
			// width and is thumbnailed.
			if (imageInfo.getMaxSize() != 0
					&& (bmp.getWidth() > imageInfo.getMaxSize() || bmp
							.getHeight() > imageInfo.getMaxSize())) {
				b = ImageUtil.getThumbnailToBitmap(bmp, imageInfo.getMaxSize());
			} else {
				b = bmp;
			}

			ImageDecorator imgDec = imageInfo.getDecorator();
			if (bmp != null && imgDec != null && !b.isRecycled()) {
				if (imgDec.isCirclePic()) {
					b = ImageUtil.getRoundedCornerBitmap(b);
				} else {
					b = ImageUtil.decorateBitmap(b, imgDec);
				}
			}
			if (b == null) {
				getMemoryCache(imageInfo).put(imageInfo.getKey(), null);
			} else {
				getMemoryCache(imageInfo).put(imageInfo.getKey(), b);
			}
		}
		return b;
	}

	// 下载成功后移到满足需求的view中
	public void registerUrl(String url, BaseImageInfo info) {
		// Several requests may wait on one URL, and they are kept in one list in the order they
		// were registered.
		synchronized (urlMap) {
			List<BaseImageInfo> infos = urlMap.get(url);
			if (infos == null) {
				infos = new ArrayList<BaseImageInfo>();
				urlMap.put(url, infos);
			}
			infos.add(info);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what 999 is handled, and its obj is a Pair of URL and result. A result that is not
		// a Bitmap is ignored, and every message is reported as handled.
		switch (msg.what) {
		case 999:
			Pair<String, Object> pair = (Pair<String, Object>) msg.obj;
			if (pair.second instanceof Bitmap) {
				onDownloadFinished(pair.first, (Bitmap) pair.second);
			}
			break;
		}
		return true;
	}

	/**
	 * Matched requests reload through their own loadBitmap instead of using bm.
	 */
	public void onDownloadFinished(String url, Bitmap bm) {
		List<BaseImageInfo> infos;
		synchronized (urlMap) {
			// The list is removed under the lock, so each URL's waiters are resumed at most once.
			infos = urlMap.remove(url);
		}
		if (infos == null)
			return;

		Map<View, BaseImageInfo> _imageViews = new HashMap<View, BaseImageInfo>();
		synchronized (imageViews) {
			// When no views are registered, only the downloading flags are cleared and nothing is
			// shown.
			if (imageViews.size() == 0) {
				for (BaseImageInfo info : infos) {
					info.setDownloading(false);
				}
				Log.i(TAG, "onDownloadFinished: has been release! request size : ----------- " + infos.size());
				return;
			} else {
				// Matching is by identity: a waiter is shown only if some view still maps to that
				// exact request object. Flags are cleared as the requests are compared.
				for (Map.Entry<View, BaseImageInfo> item : imageViews.entrySet()) {
					for (BaseImageInfo info : infos) {
						info.setDownloading(false);
						if (info == item.getValue()) {
							_imageViews.put(item.getKey(), info);
							break;
						}
					}
				}
				Log.i(TAG, "onDownloadFinished: find size = --------------- "
						+ _imageViews.size());
			}
		}

		// Loading and caching run outside the lock, and display is posted to the main thread.
		for (Map.Entry<View, BaseImageInfo> entry : _imageViews.entrySet()) {
			BaseImageInfo info = entry.getValue();
			Bitmap bitmap = info.loadBitmap();
			Bitmap b = putImageCahce(bitmap, info, entry.getKey());
			if (b != null) {
				bitmap = b;
			}
			if (bitmap != null) {
				Log.i(TAG, "onDownloadFinished loadBitmap : key = "
						+ info.getKey() + " view id = " + entry.getKey());
				loadBitmap(bitmap, entry.getKey(), info);
			}
		}
	}

	/**
	 * The display is always posted, so it runs on the main thread whichever thread calls this.
	 */
	private void loadBitmap(Bitmap bitmap, View view, BaseImageInfo imageInfo) {
		BitmapDisplayer bd = new BitmapDisplayer(bitmap, view, imageInfo);
		mMainHandler.post(bd);
	}

	/**
	 * Returns the single shared cache, whatever the request.
	 */
	private MemoryCache getMemoryCache(IImageInfo imageInfo) {
		return memoryCache;
	}

	/**
	 * Also forgets every pending view, so running loaders treat their requests as reused unless
	 * they bypass that check.
	 */
	public void cleanCache() {
		memoryCache.clear();
		synchronized (imageViews) {
			imageViews.clear();
		}
	}

	/**
	 * Clears the whole cache; the argument does not narrow it.
	 */
	public void clearCache(IImageInfo imageInfo) {
		memoryCache.clear();
	}
	
	/**
	 * Rounds to the nearest pixel: 10 dip at density 2.75 gives 27.5 + 0.5 = 28 px.
	 */
	public static int dip2px(Context context, float dipValue) {  
	    float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (dipValue * scale + 0.5f);  
	} 

}
