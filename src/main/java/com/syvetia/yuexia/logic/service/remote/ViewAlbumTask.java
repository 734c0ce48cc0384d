/*
 * Loads one page of a user's album, with a cache in front of the first page. Unless forced, it
 * first reports the album saved on disk and skips the network when the last fetch was under a
 * minute ago. Otherwise it requests the page and reports the parsed album. For the first page it
 * saves the raw response and the fetch time for the next call. For the logged-in user's own album,
 * it also stores the photos and puts them on the login user.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.Album;
import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.BaseInfoParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class ViewAlbumTask implements Runnable {
    private int userId;
    private boolean forceRefresh;
    private final ServiceListener listener;
    private final int page;
    private final int pageSize;
    final AsyncDynamicService service;

    ViewAlbumTask(AsyncDynamicService service, int userId, boolean forceRefresh,
		  ServiceListener listener, int page, int pageSize) {
	
	this.service=service;
	
	this.userId = userId;
	this.forceRefresh = forceRefresh;
	this.listener = listener;
	this.page = page;
	this.pageSize = pageSize;
    }

    @Override
    public void run() {
	PreferenceStore preferenceStore = new PreferenceStore(
						     service.appContext);
	String path = AppCache.userPhotoPath(userId);

	// Pages 0 and 1 both count as the first page here and below.
	if (!forceRefresh && page <= 1) {
	    // Report the cached album first, if there is one
	    String cache = FileUtils.readString(path);
	    if (!StringUtils.isNullOrEmpty(cache)) {
		BaseInfoParser parser = new BaseInfoParser();
		Album album = parser.parseBaseInfo(parser.parseResponse(cache).data);
		service
		    .notifyListener(listener,
			     ServiceListener.ActionTypes.VIEW_ALBUM,
			     5001, album);
	    }

	    // Math.abs keeps a clock set backwards from looking recent. With no stored time, the
	    // default 0 makes the gap the whole current epoch time, so the request goes ahead.
	    long lastChange = Math.abs(System.currentTimeMillis()
				       - preferenceStore.getLong("userPhoto" + userId, 0L));
	    // For example, a stored time of 1000 and a current time of 46000 give 45000 ms, below
	    // 60000, so the listener gets 5000 and nothing is fetched, even if no cached album was
	    // found.
	    if (lastChange < 60000) {
		// Fetched less than a minute ago; skip the request
		service
		    .notifyListener(listener,
			     ServiceListener.ActionTypes.VIEW_ALBUM,
			     5000, null);
		return;
	    }
	}

	String url = null;
	url = "https://api.app.example/user/viewalbum";

    
        String response = null;
	BaseInfoParser parser = new BaseInfoParser();
	
	
	try {
	    User user = service.appContext.accountManager().getLoginUser();

	    ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
	    // The uid parameter is sent only for another user's album; the user's own album is
	    // requested without it.
	    if (userId != user.id) 
		service.addParam(postParams, "uid", userId+ "");
	    
	    service.addParam(postParams, "p", page + "");
	    service.addParam(postParams, "num", pageSize + "");

	    response = HttpUtil.get(service.buildUserHeaders(service.appContext),
			service.toPairArray(postParams), url);

	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    ApiResult result = parser.parseResponse(response);
	    if (result.code == 0) {
                Album album = parser.parseBaseInfo(result.data);
		Logger.e(AsyncDynamicService.TAG, "ViewAlbum:" + album);
		service.notifyListener(listener,
			ServiceListener.ActionTypes.VIEW_ALBUM, null, album);
		// Only the first page is the cached album that a later request reports first.
		if (page <= 1) {
		    preferenceStore.putLong("userPhoto" + userId,
				       System.currentTimeMillis());
		    FileUtils.writeString(response, path);
		}

		// Photos are stored only for the logged-in user's own album, and only when parsing
		// produced a non-null album.
		if (userId == service.appContext.accountManager().getLoginUser().id && album!=null) 
		{
		   service.appContext.getRelationManager().getStore().getUserPhotoDao().savePhotos(album.photoList, userId);
		   service.appContext.accountManager().getLoginUser().photoList=album.photoList;
	
		}
		
	    } else {
		service.notifyListener(listener, ServiceListener.ActionTypes.VIEW_ALBUM,
			 null, result.code);
	    }
	}
    }

}
