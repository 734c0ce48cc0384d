/*
 * Describes an image that is already available locally, either as a file path or as a drawable
 * resource id, and is decoded without any download. loadBitmap chooses the source. A resource id
 * is decoded and cropped to a 110 dp square, a large file is loaded through loadScaledBitmap, and
 * any other file is decoded as a 110 dp thumbnail. The cache key keeps the large and preview
 * decodes of the same path apart.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageViewCallBack;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;

public class GalleryImageInfo extends BaseImageInfo{
	public static final String TAG = GalleryImageInfo.class.getCanonicalName();
	private String filePath;
	private boolean large;
	private int resId;
	/**
	 * Reported through getMaxSize; 150 dp is converted to pixels once, when the class loads.
	 */
	private static final int MAX_SIZE = ImageUtils.dip2px(MoonApplication.getInstance(), 150f);

	public GalleryImageInfo(String path, boolean large){
		Logger.e(TAG, "GalleryImageInfo:"+path);
		this.type = ".gallery";
		this.filePath = path;
		this.large = large;

		this.setCallback(new ImageViewCallBack());
	}
	
	public GalleryImageInfo(int resId) {
		this.resId = resId;
		this.setCallback(new ImageViewCallBack());
	}
	@Override
	public boolean needDownLoad() {
		return false;
	}
	
	@Override
	public String getKey(){
		// Without a file path there is no key. The larger: and preview: prefixes keep the two
		// decodes of one file in separate cache entries.
		if(StringUtils.isNullOrEmpty(filePath)){
			return null;
		}else if (large){
			return "larger:"+getFilePath();
		}else{
			return "preview:"+resId + getFilePath();
		}
	}

	@Override
	public int getDefaultResourceID(){
		return R.drawable.picture_normel;
	}

	@Override
	public boolean needCache(){
		return true;
	}

	@Override
	public Bitmap loadBitmap(){
		Bitmap bh = null;
		int size = ImageUtils.dip2px(MoonApplication.getInstance(), 110);
		if(resId != 0 ){
			bh = BitmapFactory.decodeResource(MoonApplication.getInstance().getResources(), resId);
			// OPTIONS_RECYCLE_INPUT lets the full-size resource bitmap be recycled once the square
			// crop is made.
			bh = ThumbnailUtils.extractThumbnail(bh, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}else if (large){
			bh = ImageUtils.loadScaledBitmap(getFilePath());
		}else{
			bh = ImageUtils.decodeThumbnailFile(getFilePath(), size, size);
		}
		return bh;
	}

	@Override
	public boolean isSetBackground(){
		return true;
	}

	@Override
	public String getFileName(){
		return null;
	}

	@Override
	public String getFilePath(){
		return filePath;
	}

	@Override
	public String getFileDir(){
		return null;
	}

	@Override
	public int getMaxSize(){
		return MAX_SIZE;
	}
}
