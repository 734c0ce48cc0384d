/*
 * Describes a user photo to the image loader. It decodes a square thumbnail from the local file
 * and, when that yields nothing, starts a UserPhotoDownloadWorker, which decodes the fetched file
 * the same way. No path is ever supplied, so once a storage card is present the path is built from
 * the album-type directory under AppCache.imageDir and the url's file name.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageViewCallBack;
import com.component.imageloader.ResourceDownloader;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;

import java.io.File;

public class UserPhotoImageInfo extends BaseImageInfo{
	
	private static final int maxSize = ImageUtils.dip2px(MoonApplication.getInstance(), 150.0f);

	private final static String TAG = UserPhotoImageInfo.class.getCanonicalName();
	
	private String cacheDir;

	private String fileName;

	private String filePath;
	

	public UserPhotoImageInfo(String url){
		// Urls containing this host substring get the same suffix that AlbumImageInfo2 appends.
		// The rewritten url feeds the key, the file name and the download.
		if(!StringUtils.isNullOrEmpty(url)&&url.contains("qiniudn.com")){
			this.url=url+"?imageView2/0/w/200";
    	
        }else
        	this.url = url;
		type = ImageTypes.ALBUM;
		setCallback(new ImageViewCallBack());
	}

	@Override
	public String getKey() {
		// Keyed by url with a fixed prefix instead of the type, so these entries stay apart from
		// album entries that share the same directory.
		return "UserPhoto"+url;
	}

	@Override
	public int getDefaultResourceID() {
		return R.drawable.none;
	}

	@Override
	public boolean needCache() {
		return true;
	}

	@Override
	public Bitmap loadBitmap() {
		Bitmap album = null;
		String filePath = getFilePath();
		if(!StringUtils.isNullOrEmpty(filePath)){
			album = decodeThumbnail(filePath);
			
		}
			
		if(album == null){
			   startDownload();
	    } 
	    
		return album;
	}
	
	public static Bitmap decodeThumbnail(String filePath) {
		// Both bounds are 100dp in pixels, so the decoded thumbnail fits a square box.
		int size = ImageUtils.dip2px(MoonApplication.getInstance(), 100.0f);
		return ImageUtils.decodeScaledBitmap(filePath, size, size);
	}
	
	private void startDownload() {
		if(!StringUtils.isNullOrEmpty(url)) {
			setDownloading(true);
			UserPhotoDownloadWorker downloadWorker = new UserPhotoDownloadWorker(this);
			ResourceDownloader.getInstance().download(downloadWorker);
		}
	}
	
	
	@Override
	public boolean needDownLoad() {
		return true;
	}

	@Override
	public String getFileName() {
		
		if(StringUtils.isNullOrEmpty(fileName)){
			fileName = FileUtils.getFileNameFromPath(url);
		}
		return fileName;
	}

	@Override
	public String getFileDir() {
		
		if(StringUtils.isNullOrEmpty(cacheDir)){			
			if(FileUtils.hasSDCard()){
				cacheDir = AppCache.imageDir+File.separator+type;
			}
		}		
		return cacheDir;
	}

	@Override
	public String getFilePath() {
		if(StringUtils.isNullOrEmpty(filePath)){
			if(FileUtils.hasSDCard()){
				filePath = getFileDir()+File.separator+getFileName();	
			}			
		}		
		return filePath;
	}

	@Override
	public  boolean isSetBackground() {
		return false;
	}

	@Override
	public int getMaxSize() {
		return maxSize;
	}

}
