/*
 * Describes a downloaded image whose cache folder and url form depend on a type string; a local
 * path may also be given up front. loadBitmap decodes the local file with EXIF handling. If that
 * yields nothing, it starts a BaseImageDownloader, which saves to getFileDir/getFileName and
 * decodes with ImageUtils.decodeFile. Paths are computed lazily and cached in fields.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;
import android.util.Log;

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

public class TypedImageInfo extends BaseImageInfo{
	private String fileDir;
	private String fileName;
	private String filePath;

	private static final String TAG = TypedImageInfo.class.getCanonicalName();
	private static final int MAX_SIZE = ImageUtils.dip2px(MoonApplication.getInstance(), 200f);

	public TypedImageInfo(String targetUrl, String path, String type){
		this.type = type;
		// A non-empty path given here is used as is; getFilePath builds a path from the type
		// folder and the url only when this is null or empty.
		this.filePath = path;
		if(!StringUtils.isNullOrEmpty(targetUrl)){
			// Only these three types keep the url unchanged; every other type gets the fixed query
			// suffix.
			if(".active".equals(type) || ".typhon".equals(type) || ".gift".equals(type)){
				this.url = targetUrl;
			}else{
				this.url = targetUrl + "?imageView2/0/w/130";
			}
		}
		this.setCallback(new ImageViewCallBack());
	}
	@Override
	public boolean needDownLoad() {
		return true;
	}
	
	@Override
	public String getKey(){
		// e.g. type .active with path p gives the key Common.active followed by p.
		return "Common" + type + getFilePath();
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
			bh = ImageUtils.decodeFileWithExif(path);
		}
		if(bh == null){
			startDownload();
		}
		return bh;
	}

	private void startDownload(){
		// With no url, nothing is queued and loadBitmap simply returns null.
		if(!StringUtils.isNullOrEmpty(url)){
			this.setDownloading(true);
			Log.i(TAG, "download:url:"+this.url);
			BaseImageDownloader downloader = new BaseImageDownloader(this);
			ResourceDownloader.getInstance().download(downloader);
		}
	}

	@Override
	public boolean isSetBackground(){
		return false;
	}

	@Override
	public String getFileName() {
		if(StringUtils.isNullOrEmpty(fileName)){
			fileName = FileUtils.getFileNameFromUrl(url);
		}
		return fileName;
	}

	@Override
	public String getFilePath(){
		if(StringUtils.isNullOrEmpty(filePath) && FileUtils.hasSDCard()){
			filePath = getFileDir() + File.separator + getFileName();
		}
		return filePath;
	}

	@Override
	public String getFileDir(){
		if(StringUtils.isNullOrEmpty(fileDir) && FileUtils.hasSDCard()){
			fileDir = AppCache.imageDir + File.separator+ type;
		}
		return fileDir;
	}
}
