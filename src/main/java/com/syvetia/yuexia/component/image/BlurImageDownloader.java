/*
 * Background worker that downloads the original image for a BlurImageInfo, decodes the saved file,
 * and returns a blurred copy made by BlurImageInfo.blur. Construction registers the info with
 * ImageLoader under the url taken from it. download() then runs the fetch, the decode and the
 * blur, in that order.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.DownloadWorker;
import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;

public class BlurImageDownloader extends DownloadWorker{
	private static final String TAG = BlurImageDownloader.class.getCanonicalName();
	private BlurImageInfo blurInfo;
	
	private Bitmap bitmap;
	
	public BlurImageDownloader(BlurImageInfo blurInfo){
		super(blurInfo.getUrl());
		this.blurInfo = blurInfo;
		ImageLoader.getInstance().registerUrl(url, blurInfo);
	}
	
	@Override
	protected Object download(){
		return loadBlurredBitmap();
	}
	
	protected Bitmap loadBlurredBitmap(){		
		String url = blurInfo.getUrl();
		Bitmap bitmap = null;
		Logger.i(TAG, "download start: url = " + this.url);
		if(HttpUtil.downloadFile(url, blurInfo.getFileDir(),blurInfo.getFileName())){
			this.bitmap = ImageUtils.decodeFile(blurInfo.getFilePath(), false);
			// The blur step is skipped when decoding fails, so a failed download or decode returns
			// null.
			if (this.bitmap != null){
				 bitmap = blurInfo.blur(this.bitmap);
			}
		}
		return bitmap;
	}
}
