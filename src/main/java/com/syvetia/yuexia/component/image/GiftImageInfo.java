/*
 * Describes a gift image stored in a .gift folder under the image cache directory. loadBitmap
 * decodes the saved file as a square thumbnail. When that gives nothing, it starts a
 * BaseImageDownloader, which fetches the file to the same directory and name and then decodes it
 * in full. The directory, name and path are computed lazily and cached in fields, so they stay
 * fixed after first use.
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
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;

import java.io.File;

public class GiftImageInfo extends BaseImageInfo{
	private String fileDir;
	private String fileName;
	private String filePath;
	private static final String TAG = GiftImageInfo.class.getCanonicalName();
	/**
	 * 200 dp in pixels, computed once at class load and reported by getMaxSize.
	 */
	private static final int MAX_SIZE = ImageUtils.dip2px(MoonApplication.getInstance(), 200f);

	public GiftImageInfo(String targetUrl){
		this.url = targetUrl;
		type = ".gift";
		this.setCallback(new ImageViewCallBack());
	}
	@Override
	public boolean needDownLoad() {
		return true;
	}
	
	@Override
	public String getKey(){
		// The key is .gift followed by the local path, so it stays fixed once getFilePath has
		// cached a path.
		return type + getFilePath();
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
		return MAX_SIZE;
	}

	@Override
	public Bitmap loadBitmap(){
		Bitmap bh = null;
		String path = getFilePath();
		if (!StringUtils.isNullOrEmpty(path)){
			bh = decodeThumbnail(path);
		}
		if(bh == null){
			startDownload();
		}
		return bh;
	}

	public static Bitmap decodeThumbnail(String path){
		// A 100 dp square thumbnail; GiftImageDownloader also calls this after a download.
		int size = ImageUtils.dip2px(MoonApplication.getInstance(), 100);
		return ImageUtils.decodeThumbnailFile(path, size, size);
	}

	private void startDownload(){
		// With no url, nothing is queued and loadBitmap simply returns null.
		if(!StringUtils.isNullOrEmpty(url)){
			this.setDownloading(true);
			BaseImageDownloader downloader = new BaseImageDownloader(this);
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
