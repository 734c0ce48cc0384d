/*
 * Manages a single upload on behalf of a session and relays its state to registered listeners
 * through Runnables posted to MainLogic.mMainHandler. startUpload records the path and session id,
 * sets the status to in-progress and notifies listeners. It then copies the file into a ".gallery"
 * directory and asks the service upload manager to begin, passing itself as callback. When the
 * ServiceListener callback brings UPLOAD_CREAT_SN, its request data supplies the upload URL for a
 * URI upload whose task id is kept for stop. ACTIVITY_ADDSHOWAPPLY marks success and delivers the
 * result, while any error callback marks failure and sends onFinish.
 */
package com.syvetia.yuexia.module.scene;

import android.net.Uri;
import android.widget.Toast;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.component.upload.file.FileUploadParams;
import com.syvetia.yuexia.component.upload.file.FileUploader;
import com.syvetia.yuexia.component.upload.uri.UploadManager;
import com.syvetia.yuexia.component.upload.uri.UploadParams;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadSingleManager  implements ServiceListener {
	
	protected static final String TAG = UploadSingleManager.class.getSimpleName();
	/**
	 * Created lazily by getInstance, so every caller shares this one manager and its upload state.
	 */
	private static UploadSingleManager  instance;
	
	public static final String PROCESS_ACTION = "onProcess";
	public static final String SUCCESS_ACTION = "onSuccess";
	public static final String FAILURE_ACTION = "onFailure";
	public static final String STATUS_NORMAL = "nomarl";
	
	List<UploadListener> listeners = new ArrayList<UploadListener>();
	
	/**
	 * A value of -1 means no tracked upload task; it is set by uploadFromUri and reset by stop and
	 * by the error callback.
	 */
	int taskId = -1;
	
	/**
	 * Stays STATUS_NORMAL until the first startUpload, after which it holds one of the three
	 * action strings.
	 */
	String status = STATUS_NORMAL;
	float progress;
	private int sessionId;
	
	private String filePath;
	 
	FileInfo uploadBean;
	
	public static UploadSingleManager getInstance(){
		// Locking on the class means concurrent first calls still create only one instance.
		synchronized ( UploadSingleManager.class ) {
			if ( instance == null ){
				instance = new UploadSingleManager();
			}
		}
		return instance;
	}
		
	public int getTaskId(){
		return taskId;
	}
	
	public float getProgress(){
		return progress;
	}
	
	public String getStatus(){
		return status;
	}
	
	
	public void addListener(UploadListener listener){
		// The contains check ignores duplicates, so each listener gets each notification once.
		if (!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	public void removeListener(UploadListener listener){
		if (listeners.contains(listener)){
			listeners.remove(listener);
		}
	}
	
	public void startUpload( String url , String path,int sessionId ){
		this.filePath = path;
		this.sessionId = sessionId;
		status = PROCESS_ACTION;
		progress =0;
		// Listeners receive progress 0 through the handler rather than on the calling thread.
		MainLogic.mMainHandler.post( new NotifyListenersTask());
		
		String mCachePath = FileUtils.saveToDirectory( ".gallery", filePath);
		// Only the file name of the copy is sent, together with the session id as a string.
		MainLogic.getInstance().getServiceController().getUploadManager().uploadFile(url, FileUtils.getFileName(mCachePath), sessionId + "", this );
	}
		
	private void uploadFromUri(Uri uri , String uploadUrl) {
		UploadParams params = new UploadParams();
		params.params = new HashMap<String, String>();
		// The returned task id is kept so that stop can target this upload.
		taskId = UploadManager.upload(MoonApplication.getInstance(), uploadUrl, null, uri, params,
				new SceneUploadCallback(this) );		
	}

	private void uploadFromPath(String path, String uploadUrl) {
		FileUploadParams params = new FileUploadParams();
		params.params = new HashMap<String, String>();
		FileUploader.upload(uploadUrl, null, new File(path), params, new UploadLogCallback(this));
	}
	
	public void stop(){
		 UploadManager.stop( taskId );
		 taskId = -1;
	}
	
	/**
	 * 通知监听器
	 *
	 */	
	class NotifyListenersTask implements Runnable{
		@Override
		public void run() {
			// Walking from the end lets a listener remove itself during its callback without the
			// loop skipping the listeners that remain.
			for ( int i = listeners.size() -1; i>=0 ; i--){				
				listeners.get(i).onProgress( progress);
			}
			
		}		
	};

	class NotifyItemsRunnable implements Runnable{
		@Override
		public void run() {
			for ( int i = listeners.size() -1; i>=0 ; i--){				
				listeners.get(i).onResult(uploadBean);
			}
			
		}		
	};
	
	class RefreshItemsRunnable implements Runnable{
		@Override
		public void run() {
			for ( int i = listeners.size() -1; i>=0 ; i--){				
				listeners.get(i).onFinish();
			}
			
		}		
	};
	
	public interface UploadListener{
		public void onProgress(  float progress );
		public void onResult( FileInfo fileInfo );
		public void onFinish();
	}

	@Override
	public void onResultObjectObject(ActionTypes type, Object resultData,
			Object requestData) {
		switch ( type) {
		case UPLOAD_CREAT_SN:
			// For this action the request data is the upload URL, and the upload then reads the
			// file at the original filePath.
			String uploadUrl = (String) requestData;
			uploadFromUri(Uri.fromFile(new java.io.File(filePath)), uploadUrl);
			break;
		case ACTIVITY_ADDSHOWAPPLY:
			status = SUCCESS_ACTION;
			MainLogic.mMainHandler.post( new NotifyItemsRunnable() );
			break;
		}	
	}

	@Override
	public void onResultIntObject(ActionTypes type, int code, Object errorInfo) {

	}

	@Override
	public void onResultObjectInt(ActionTypes type, Object requestInfo, int code) {
		// These three steps run for every action type, before the switch picks a message.
		status = FAILURE_ACTION;
		taskId = -1;
		MainLogic.mMainHandler.post( new RefreshItemsRunnable() );
		
		switch (type) {
		case ACTIVITY_ADDSHOWAPPLY:
			// server error codes for the show application
			if (code == 24709) {
				Toast.makeText(MoonApplication.getInstance(), "您已经报过名了！", Toast.LENGTH_LONG).show();
			}else if (code == 24712) {
				Toast.makeText(MoonApplication.getInstance(), "您还没有传形象照！", Toast.LENGTH_LONG).show();
			}else if (code == 24707) {
				Toast.makeText(MoonApplication.getInstance(), "该活动不在规定的报名范围内！", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(MoonApplication.getInstance(), "报名失败", Toast.LENGTH_LONG).show();			
			}
			break;
		}
	}
	
	final void   cancelUpload(){
		// Uses the session id from the most recent startUpload call.
		MainLogic.getInstance().getServiceController().getRelationManager().cancel(sessionId, this);
	}
	
}
