/*
 * Downloads a user photo for the image loader. The file is saved into the info's directory and
 * then decoded with UserPhotoImageInfo's thumbnail decoder. The bitmap, or null on failure, is the
 * worker's result, and the constructor registers the info with the loader under its url.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.DownloadWorker;
import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;

public class UserPhotoDownloadWorker extends DownloadWorker {

	private final static String TAG = UserPhotoDownloadWorker.class.getCanonicalName();
	private BaseImageInfo imageInfo;
	private Bitmap bitmap;

	@Override
	protected Object download() {
		return downloadBitmap();
	}
	
	public UserPhotoDownloadWorker(BaseImageInfo imageInfo) {
		super(imageInfo.getUrl());
		this.imageInfo = imageInfo;
		ImageLoader.getInstance().registerUrl(url, imageInfo);
	}
	
	protected Bitmap downloadBitmap() {
		String url = imageInfo.getUrl();
		Logger.i(TAG, "download start: url = " + this.url);
		if (HttpUtil
				.downloadFile(url, imageInfo.getFileDir(), imageInfo.getFileName())) {	
			// The cast requires the info to be a UserPhotoImageInfo; any other info fails here,
			// but only after the file has been downloaded.
			UserPhotoImageInfo photoInfo = (UserPhotoImageInfo) imageInfo;
			bitmap =  photoInfo.decodeThumbnail(imageInfo.getFilePath());
			
		}
		Logger.e(TAG, "----download:" + imageInfo.getUrl()+bitmap);
		return bitmap;
	}
	

}
