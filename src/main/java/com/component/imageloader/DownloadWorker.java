/*
 * Base runnable that fetches a resource of type T for one URL. run calls the subclass's download,
 * then ResourceDownloader.removeUrl whatever the result; only a non-null Bitmap result is passed
 * to ImageLoader.
 */
package com.component.imageloader;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * 资源下载器基类
 */
public abstract class DownloadWorker<T> implements Runnable {
	private static String TAG = "DownloadWorker";
	protected String url;

	public DownloadWorker(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void run() {
		Log.i(TAG, "Download from URL: " + url);
		T t = download();
		ResourceDownloader.getInstance().removeUrl(url);
		if (t != null && t instanceof Bitmap) {
			 ImageLoader.getInstance().onDownloadFinished(url, (Bitmap)t);
		}
	}

	protected abstract T download();
}
