/*
 * Downloads the image a BaseImageInfo describes, saves it under the info's directory and file
 * name, and decodes the saved file into the Bitmap that download() returns. Construction registers
 * the info with ImageLoader under the url set by the super constructor. downloadImage also resets
 * the downloading flag that GiftImageInfo and TypedImageInfo set before queuing this worker.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.DownloadWorker;
import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;

public class BaseImageDownloader extends DownloadWorker{
	private static final String TAG = BaseImageDownloader.class.getCanonicalName();
	private Bitmap bitmap;

	private BaseImageInfo imageInfo;
	
	public BaseImageDownloader(BaseImageInfo imageInfo){
		super(imageInfo.getUrl());
		this.imageInfo = imageInfo;
		ImageLoader.getInstance().registerUrl(url, imageInfo);
	}
	
	protected Bitmap downloadImage(){
		String url = imageInfo.getUrl();
		Logger.i(TAG, "download start: url = " + this.url);
		if(HttpUtil.downloadFile(url, imageInfo.getFileDir(),imageInfo.getFileName())){
			bitmap = ImageUtils.decodeFile(imageInfo.getFilePath(), false);
		}
		// Cleared whether or not the download succeeded, as BigImageDownloadWorker does.
		imageInfo.setDownloading(false);
		return bitmap;
	}

	@Override
	protected Object download() {
		return downloadImage();
	}


}
