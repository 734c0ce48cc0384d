/*
 * Describes a user head image to the image loader: a file on local storage, an optional download,
 * and a blurred copy saved beside it. The constructor sorts its input into either a url to
 * download or a local path. getKey, getFileName and getBlurFilePath prefer the url and fall back
 * to the path. loadBitmap decodes the local file and starts a FileImageDownloader only when a url
 * exists.
 */
package com.syvetia.yuexia.component.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.component.imageloader.BaseImageInfo;
import com.component.imageloader.ImageDecorator;
import com.component.imageloader.ImageLoader;
import com.component.imageloader.ImageViewCallBack;
import com.component.imageloader.ResourceDownloader;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.lhkj.blurdemo.util.BlurUtil;

import java.io.File;

/**
 * 用户头像
 *
 */
public class HeadImageInfo extends BaseImageInfo{
	private final static String TAG = HeadImageInfo.class.getCanonicalName();
	private static final int maxSize = ImageUtils.dip2px(MoonApplication.getInstance(), 120.0f); 
	private String cacheDir;
	private String fileName;
	private String filePath;

	public HeadImageInfo(String url,String filePath){
		Logger.e(TAG, "Url:"+url);
		// There are three cases. A url containing this host substring that FileUtils.isHttpUrl
		// accepts gets a suffix appended. One containing the substring that isHttpUrl rejects is
		// treated as a local path, and the url field is left unassigned. Any other value,
		// including null, is stored as the url unchanged.
		if(!StringUtils.isNullOrEmpty(url)&&url.contains("qiniudn.com")){
			if (FileUtils.isHttpUrl(url)) {
				this.url=url+"?imageView2/1/w/120"; 
			}else{
				filePath = url;
			}
		}else{
			this.url = url;
		}
		// filePath may be the url reassigned above, so a local path passed as the url wins over
		// the filePath argument.
		this.filePath = filePath;
		type = ImageTypes.HEAD;
		setCallback(new ImageViewCallBack());
		setDecorator(new ImageDecorator(true));
	}

	@Override
	public String getKey() {
		// The key is type plus the whole url, so each url has its own cache entry. Without a url
		// the file path is used.
		if(!StringUtils.isNullOrEmpty(url)){
			return type+url;
		}else{
			return type+filePath;
		}
	}

	@Override
	public int getDefaultResourceID() {
		return R.drawable.icon_head;
	}

	@Override
	public boolean needCache() {
		return true;
	}

	@Override
	public Bitmap loadBitmap() {
		Bitmap headbitmap = null;
		
		// With neither a url nor a path there is nothing to decode or fetch, so null is returned
		// and no download starts.
		if(!StringUtils.isNullOrEmpty(url)||!StringUtils.isNullOrEmpty(filePath)){
			String filePath = getFilePath();
			Logger.e(TAG, "----filePath----" + filePath);
			if (!StringUtils.isNullOrEmpty(filePath)) {			
				headbitmap = ImageUtils.decodeBitmap(filePath);			
			}
			Logger.e(TAG, "----headbitmap----" + headbitmap);
			// A path-only image that fails to decode returns null without downloading, because
			// startDownload requires a url.
			if (headbitmap == null) {
				startDownload();
			} 
		}
		

		return headbitmap;
	}

	/**
	 * Reads the local file through ImageUtils.readBitmap and never starts a download; returns null
	 * when there is no path.
	 */
	public Bitmap getBitmap(){
		String filePath = getFilePath();
		Bitmap bitmap = null;
		if(!StringUtils.isNullOrEmpty(filePath)){
		    bitmap = ImageUtils.readBitmap(filePath);		    
		}
		return bitmap;
	}
	
	private void startDownload() {
		if(!StringUtils.isNullOrEmpty(url)) {
			setDownloading(true);
			Log.i(TAG, "download:url:" + url);
			FileImageDownloader downloadWorker = new FileImageDownloader(this);
			ResourceDownloader.getInstance().download(
					downloadWorker);
		}
	}

	@Override
	public boolean needDownLoad() {
		return true;
	}

	@Override
	public String getFileName() {

		if(StringUtils.isNullOrEmpty(fileName)){
			if (!StringUtils.isNullOrEmpty(url)) {
				fileName = FileUtils.getFileNameFromPath(url);
			}else if (!StringUtils.isNullOrEmpty(filePath)) {
				fileName = FileUtils.getFileNameFromPath(filePath);
			}	
			
		}
		return fileName;
		
		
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
	public String getFileDir() {
		if(StringUtils.isNullOrEmpty(cacheDir)){			
			if(FileUtils.hasSDCard()){
				cacheDir = AppCache.imageDir+File.separator+type;
			}
		}		
		return cacheDir;
	}

	@Override
	public boolean isSetBackground() {
		return false;
	}

	@Override
	public int getMaxSize() {
		return maxSize;
	}
	
	/***
	****  保存模糊图片
	***/
	public void saveBlurBitmap(Bitmap bitmap){
		Bitmap blurbitmap = null;
		File file = new File(getBlurFilePath());
		// The blur is made only once. An existing blur file, a null bitmap or a recycled bitmap
		// skips all the work.
		if(!file.exists()){			
			if(bitmap != null){
				if(!bitmap.isRecycled()){
					int height = ImageUtils.dip2px(MoonApplication.getInstance(), 300.0f);
					// OPTIONS_RECYCLE_INPUT lets Android recycle the caller's bitmap after the
					// thumbnail is cut, so the caller must not rely on it afterwards.
					Bitmap createbitmap = ThumbnailUtils.extractThumbnail(bitmap, ImageLoader.displayW,
							height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

					// Out-of-memory and other failures are only printed. blurbitmap then stays
					// null, so nothing is saved.
					try {
						blurbitmap = BlurUtil
								.getTransparentBitmap(BlurUtil.getBlurBitmap(createbitmap,
										MoonApplication.getInstance(), ImageLoader.displayW, 300, 20), 30);

					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}catch(Exception e){
						e.printStackTrace();
					}

					if(getFileName()!=null && blurbitmap != null){				
						FileUtils.saveBitmap(blurbitmap, getBlurFilePath());
					}
					
					
				}							
			}	
		}							
		
	}
	/**
	 * The blur name is the image name up to its last dot, then "_blur.", then the extension from
	 * FileUtils.getExtension; for "a.jpg" the prefix is "a". The file sits in the image's
	 * directory, and the path is null when there is neither a url nor a path.
	 */
	public String getBlurFilePath(){
		String blurName;
		String blurfilePath = null;
		if(!StringUtils.isNullOrEmpty(url)){
			String name = FileUtils.getFileNameFromPath(url);
            String suffix = FileUtils.getExtension(name);
            String prefix = name.substring(0, name.lastIndexOf("."));
            blurName = prefix + "_blur" + "." + suffix;	
            Logger.e(TAG, "prefix:" + prefix);
            Logger.e(TAG, "suffix:" + suffix);
            blurfilePath = getFileDir()+File.separator+blurName;
		}else if (!StringUtils.isNullOrEmpty(filePath)) {
			String name = FileUtils.getFileNameFromPath(filePath);
            String suffix = FileUtils.getExtension(name);
            String prefix = name.substring(0, name.lastIndexOf("."));
            blurName = prefix + "_blur" + "." + suffix;	
            Logger.e(TAG, "prefix:" + prefix);
            Logger.e(TAG, "suffix:" + suffix);
            blurfilePath = getFileDir()+File.separator+blurName;	    		
		}
			
        return blurfilePath;
        
	}
	
}
