/*
 * Describes an image shown blurred, scaled to the display width and a height given in dp, with the
 * downloaded original and a blurred copy kept side by side in a type-named folder of the image
 * cache. loadBitmap tries the saved blurred file first, then blurs the saved original. Only when
 * neither yields a bitmap does it start a BlurImageDownloader, which downloads the original and
 * calls back into blur. blur saves its result to getBlurFilePath, so later loads read the blurred
 * file directly.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageLoader;
import com.component.imageloader.ImageViewCallBack;
import com.component.imageloader.ResourceDownloader;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.lhkj.blurdemo.util.BlurUtil;

import java.io.File;

public class BlurImageInfo extends BaseImageInfo{
	private static final String TAG = BlurImageInfo.class.getCanonicalName();
	public static final int DEFAULT_RADIUS = 20;
	public static final int DEFAULT_ALPHA = 30;
	
	/**
	 * Must be non-null before blur runs, because its Context is used to convert blurHeight from dp
	 * to pixels.
	 */
	public View view;
	public int blurHeight;
	public boolean setBackground = true;
	public int radius; // 模糊化半径
	/**
	 * A value of -1 skips the transparency step in blur.
	 */
	public int alpha; //透明度
	
	private String fileDir;
	private String fileName;
	private String filePath;
	
	public BlurImageInfo(View view,  String url, String type, int blurHeight){
		this.view = view;
		this.type = type;
		// A null or empty url leaves url unset, so startDownload later queues nothing.
		if(!StringUtils.isNullOrEmpty(url)){
			if(".head".equals(type)){
				this.url = url + "?imageView2/0/w/80";
			}else {
				this.url = url;
			}
		}
		this.blurHeight = blurHeight;
		this.radius = DEFAULT_RADIUS;
		this.alpha = DEFAULT_ALPHA;
		this.setCallback(new ImageViewCallBack());
	}
	
	public BlurImageInfo(View view,  String url, String type, int blurHeight, int radius, int alpha){
		this.view = view;
		this.type = type;
		if(".head".equals(type) && !StringUtils.isNullOrEmpty(url)){
			this.url = url + "?imageView2/0/w/80";
		}else{
			this.url  = url;
		}
		this.blurHeight = blurHeight;
		this.radius = radius;
		this.alpha = alpha;
		this.setCallback(new ImageViewCallBack());
	}

	@Override
	public boolean needDownLoad() {
		return true;
	}

	@Override
	public String getKey(){
		// Prefixed so the blurred bitmap has a cache entry of its own, e.g. url a.jpg gives the
		// key blur:a.jpg.
		return  "blur:"+url;
	}

	@Override
	public int getDefaultResourceID(){
		return R.drawable.none;
	}

	@Override
	public boolean needCache(){
		return true;
	}

	@Override
	public Bitmap loadBitmap(){
		Bitmap bh = null;
		String path = getFilePath();
		if (!StringUtils.isNullOrEmpty(path) ){
			String pathBlur = getBlurFilePath();
			if (new File(pathBlur).exists()){
				bh = ImageUtils.loadBitmapFromFile(pathBlur);
			}else{
				Bitmap b = ImageUtils.loadBitmapFromFile(path);
				if (b != null){
					bh = blur(b);
				}
			}
		}
		// Reached when no blurred file exists and the saved original is missing, unreadable or
		// fails to blur.
		if(bh == null){
			startDownload();
		}
		return bh;
	}

	private void startDownload(){
		if(!StringUtils.isNullOrEmpty(url)){
			this.setDownloading(true);
			BlurImageDownloader downloader = new BlurImageDownloader(this);
			ResourceDownloader.getInstance().download(downloader);
		}

	}

	@Override
	public String getFileName(){
		if(StringUtils.isNullOrEmpty(fileName)){
			fileName = FileUtils.getFileNameFromUrl(url);
		}
		return fileName;
	}

	@Override
	public String getFilePath(){
		// Cached on first use only when an SD card is present; without one this returns null, and
		// loadBitmap skips the file reads.
		if(StringUtils.isNullOrEmpty(filePath) && FileUtils.hasSDCard()){
			filePath = getFileDir() + File.separator + getFileName();
		}
		return filePath;
	}

	@Override
	public String getFileDir(){
		if(StringUtils.isNullOrEmpty(fileDir) && FileUtils.hasSDCard()){
			fileDir = AppCache.imageDir + File.separator + type;
		}
		return fileDir;
	}

	@Override
	public boolean isSetBackground(){
		return setBackground;
	}
	
	@Override
	public int getMaxSize(){
		return 0;
	}
	
	public Bitmap blur(Bitmap originalBitmap){
		Bitmap blurBp = null;
		if(originalBitmap == null || originalBitmap.isRecycled()){
			blurBp = null;
		}else{
			// 1，对原图进行缩放，更加符合imageview的大小，并且缩小比例，降低处理的数据量
			int height = ImageUtils.dip2px(view.getContext(), blurHeight);
			// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle originalBitmap, so callers should
			// not reuse it after this call.
			Bitmap scaleBd = ThumbnailUtils.extractThumbnail(originalBitmap, ImageLoader.displayW, height, 
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			
			// 2, 将图片进行模糊化处理
			try {
				//模糊化
				blurBp = BlurUtil.getBlurBitmap(scaleBd, MoonApplication.getInstance(), ImageLoader.displayW, height, radius);
				//调整透明度
				if(alpha != -1){
					blurBp = BlurUtil.getTransparentBitmap(blurBp, alpha);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				blurBp = null;
			} catch (Exception e) {
				e.printStackTrace();
				blurBp = null;
			}
			
			// 3，保存到本地缓存文件中
			if (url != null && getFileName() != null && blurBp != null){
				FileUtils.saveBitmap(blurBp, getBlurFilePath());
			}
		}
		return blurBp;
	}

	/**
	 * 获取模糊化之后的图片的文件路径
	 */
	public String getBlurFilePath(){
		String fileName = null;
		if(!StringUtils.isNullOrEmpty(url)){
			 fileName = FileUtils.getFileNameFromUrl(url);
			if(!StringUtils.isNullOrEmpty(fileName)){
				String suffix = FileUtils.getFileSuffix(fileName);
				// Inserts _blur before the extension, e.g. cover.jpg becomes cover_blur.jpg in the
				// same folder as the original.
				String prefix = fileName.substring(0, fileName.lastIndexOf("."));
				fileName = prefix + "_blur" + "." + suffix;
				Logger.e(TAG, "prefix:" + prefix);
				Logger.e(TAG, "suffix:" + suffix);
			}

		}
		return getFileDir() + File.separator + fileName;

	}



}
