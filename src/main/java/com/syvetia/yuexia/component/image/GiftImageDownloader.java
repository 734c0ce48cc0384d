/*
 * Downloads a gift image for a BaseImageInfo and decodes the saved file through
 * GiftImageInfo.decodeThumbnail. This is the same 100 dp square decode that
 * GiftImageInfo.loadBitmap applies to files already on disk. The constructor registers the info
 * with ImageLoader under its url, and download() delegates to downloadImage.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.DownloadWorker;
import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;

public class GiftImageDownloader extends DownloadWorker {
	private static final String TAG = GiftImageDownloader.class.getCanonicalName();

	private BaseImageInfo imageInfo;
	
	private Bitmap bitmap;
	
	public GiftImageDownloader(BaseImageInfo imageInfo){
		super(imageInfo.getUrl());
		this.imageInfo = imageInfo;
		ImageLoader.getInstance().registerUrl(url, imageInfo);
	}
	
	protected Bitmap downloadImage(){
		String url = imageInfo.getUrl();
		Logger.i(TAG, "download start: url = " + this.url);
		if(HttpUtil.downloadFile(url, imageInfo.getFileDir(),imageInfo.getFileName())){
			bitmap = GiftImageInfo.decodeThumbnail(imageInfo.getFilePath());
		}
		Logger.e(TAG, "----download:"+imageInfo.getUrl()+bitmap);
		return bitmap;
	}

	@Override
	protected Object download() {
		return downloadImage();
	}


}
