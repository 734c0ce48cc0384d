/*
 * Downloads an image for a StyledImageInfo and decodes the saved file with
 * StyledImageInfo.decodeWithStyle using the info's style. A thumbnail-style request therefore
 * yields a square thumbnail, and an original-style request yields a full EXIF-aware decode. The
 * constructor registers the info with ImageLoader under its url.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.DownloadWorker;
import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;

public class StyledImageDownloader extends DownloadWorker {
	private static final String TAG = StyledImageDownloader.class.getCanonicalName();

	private BaseImageInfo imageInfo;
	
	private Bitmap bitmap;
	
	public StyledImageDownloader(BaseImageInfo imageInfo){
		super(imageInfo.getUrl());
		this.imageInfo = imageInfo;
		ImageLoader.getInstance().registerUrl(url, imageInfo);
	}
	
	protected Bitmap downloadImage(){
		String url = imageInfo.getUrl();
		Logger.i(TAG, "download start: url = " + this.url);
		if(HttpUtil.downloadFile(url, imageInfo.getFileDir(),imageInfo.getFileName())){
			// The info passed in must be a StyledImageInfo; otherwise this cast throws
			// ClassCastException after a successful download.
			StyledImageInfo styledImageInfo = (StyledImageInfo)imageInfo;
			bitmap = StyledImageInfo.decodeWithStyle(imageInfo.getFilePath(), styledImageInfo.style);
		}
		Logger.e(TAG, "----download:" + imageInfo.getUrl() + bitmap);
		return bitmap;
	}

	@Override
	protected Object download() {
		return downloadImage();
	}


}
