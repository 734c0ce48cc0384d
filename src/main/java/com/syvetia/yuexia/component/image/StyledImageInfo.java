/*
 * Describes a downloaded image that is stored in a .dynamic folder of the image cache and decoded
 * in one of two styles. The constructor picks the url form for the style. loadBitmap decodes any
 * saved file with decodeWithStyle, and when nothing loads it starts a StyledImageDownloader that
 * decodes the same way. Thumbnail sizes are static and are set by the first constructor call.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageViewCallBack;
import com.component.imageloader.ResourceDownloader;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;

public class StyledImageInfo extends BaseImageInfo{
	private String fileDir;
	private String fileName;
	private String filePath;

	public int style;
	
	/**
	 * Only these two values decode to a bitmap in decodeWithStyle; any other style gives null.
	 */
	public static final int STYLE_THUMBNAIL = 2000;
	public static final int STYLE_ORIGINAL  = 2001;
	private static final String TAG = StyledImageInfo.class.getCanonicalName();
	private static final int MAX_SIZE = ImageUtils.dip2px(MoonApplication.getInstance(), 150f);
	/**
	 * Shared across instances; zero means not yet computed, and initSizes fills in both values on
	 * the first construction.
	 */
	private static int thumbSize = 0;
	private static int largeSize = 0;

	public StyledImageInfo(String targetUrl, int style){
		if(!StringUtils.isNullOrEmpty(targetUrl)){
			if (style == STYLE_ORIGINAL){
				this.url = targetUrl;
			}else{
				// Any style other than STYLE_ORIGINAL gets the fixed query suffix appended.
				this.url = targetUrl + "?imageView2/0/w/150";
			}
		}
		this.style = style;
		this.type = ".dynamic";
		Logger.e(TAG, "Key:"+getKey());
		this.setCallback(new ImageViewCallBack());

		initSizes();
	}
	@Override
	public boolean needDownLoad() {
		return true;
	}
	
	private void initSizes(){
		if(thumbSize == 0){
			// One third of the screen width, e.g. a 1080 px screen gives thumbSize 360 and
			// largeSize 720.
			thumbSize = (int)(ImageUtils.SCREEN_WIDTH / 3.0);
			largeSize = thumbSize * 2;
		}
	}
	
	@Override
	public String getKey(){
		// The style is part of the key, e.g. .dynamic2000 followed by the url, so the two styles
		// of one image are cached separately.
		return type + style + url;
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
	public int getMaxSize(){
		return 0;
	}

	@Override
	public Bitmap loadBitmap(){
		Bitmap bh = null;
		String path = getFilePath();
		if (!StringUtils.isNullOrEmpty(path)){
			bh = decodeWithStyle(path, style);
		}
		if(bh == null){
			startDownload();
		}
		return bh;
	}

	public static Bitmap decodeWithStyle(String path, int style){
		Bitmap bp = null;
		if (style == STYLE_THUMBNAIL){
			// Uses the static thumbSize, which stays zero until a StyledImageInfo has been
			// constructed.
			bp = ImageUtils.decodeThumbnailFile(path, thumbSize, thumbSize);
		}else if (style == STYLE_ORIGINAL){
			bp = ImageUtils.decodeFileWithExif(path);
		}
		return bp;
	}

	private void startDownload(){
		if(!StringUtils.isNullOrEmpty(url)){
			this.setDownloading(true);
			StyledImageDownloader downloader = new StyledImageDownloader(this);
			ResourceDownloader.getInstance().download(downloader);
		}
	}

	@Override
	public boolean isSetBackground(){
		return false;
	}

	@Override
	public String getFileName(){
		if(StringUtils.isNullOrEmpty(fileName)){
			fileName = FileUtils.getFileNameFromUrl(url);
		}
		return fileName;
	}

	@Override
	public String getFileDir(){
		if(StringUtils.isNullOrEmpty(fileDir) && FileUtils.hasSDCard()){
			fileDir = AppCache.imageDir + File.separator+ type;
		}
		return fileDir;
	}

	@Override
	public String getFilePath(){
		if(StringUtils.isNullOrEmpty(filePath) && FileUtils.hasSDCard()){
			filePath = getFileDir() + File.separator + getFileName();
		}
		return filePath;
	}
}
