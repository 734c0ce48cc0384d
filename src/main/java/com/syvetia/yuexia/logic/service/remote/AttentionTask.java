/*
 * Loads one page of dynamics from the attention endpoint as a Runnable: the constructor only
 * stores its inputs, and run() does all the work on whatever thread executes it. For page 1 or
 * lower it can first post the parsed local cache file, and may stop early if the last stored
 * first-page success is under a minute old. Otherwise it sends a GET with page, size, distance and
 * the current coordinates. It then posts either the parsed list or the error code, and a
 * successful first page rewrites both the cache file and the timestamp preference for that user
 * id.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.DynamicInfo;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.AppCache;
import com.syvetia.yuexia.logic.PreferenceStore;
import com.syvetia.yuexia.logic.parser.DynamicParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * @Description:  Task class for attention
 */
class AttentionTask implements Runnable {

	final DynamicService service;
	private final boolean refresh;
	private final int page, pageSize, distance;
	/**
	 * Only consulted when page <= 1; it lets run() skip the network entirely within 60 seconds of
	 * the last stored success.
	 */
	private final boolean useCache;
	private final ServiceListener listener;
	
	AttentionTask(final DynamicService service, int page, boolean refresh, 
			final ServiceListener listener, final boolean useCache, 
			final int pageSize, final int distance) {
		this.service = service;
		this.page = page;
		this.refresh = refresh;
		this.listener = listener;
		this.useCache = useCache;
		this.pageSize = pageSize;
		this.distance = distance;
	}

	@Override
	public void run() {
		final PreferenceStore preferenceStore = new PreferenceStore(service.appContext);
		final LoginUser loginUser = service.appContext.getLoginInfo().getLoginUser();
		// A missing login user maps to id 0, so the cache path and the "attention0" timestamp key
		// are used for that case.
		final int loginUid = loginUser == null? 0 : loginUser.id;
		final String filePath = AppCache.dynamicAttentionPath(loginUid);
		String responseFromServer = null;
		
		//First page only: deliver the local cache first.
		if (page <= 1) {
			// Cached content is posted with 5001 before any network work, so the listener receives
			// it ahead of the fresh reply.
			if (refresh) {
				final String localCache = FileUtils.readFile(filePath);
				final DynamicParser cacheParser = new DynamicParser();
				final ApiResult apiResult = cacheParser.parseResponse(localCache);
				final List<DynamicInfo> cacheAttention = cacheParser.parseDynamicInfos(apiResult.data);
				// 5001: cached data
				service.postIntObject(listener, ServiceListener.ActionTypes.ATTENTION, 5001, cacheAttention);
			}
			//skip the request when the last update is less than a minute old
			if(useCache && Math.abs(System.currentTimeMillis() - preferenceStore.getLong("attention" + loginUid, 0L)) < 60000L){
				//only use cache data
				service.sleepOneSecond();
				// Example: stored time 1,000,000 ms, now 1,045,000 ms, difference 45,000 < 60,000,
				// so after the one-second pause 5000 is posted with a null list and no request is
				// sent. A missing preference reads as 0, making the difference huge, so the
				// request proceeds. Math.abs also treats a stored time up to a minute in the
				// future as fresh.
				service.postIntObject(listener, ServiceListener.ActionTypes.ATTENTION, 5000, null);
				return;
			}
		}
		try{
			final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			service.addPair(pairs, "p", String.valueOf(page));
			service.addPair(pairs, "num", String.valueOf(pageSize));
			service.addPair(pairs, "d", String.valueOf(distance));
			// Coordinates are read from the shared login info at request time, not captured by the
			// constructor.
			final LocationInfo locationInfo = service.appContext.getLoginInfo().getLocationInfo();
			service.addPair(pairs, "lat", String.valueOf(locationInfo.latitude));
			service.addPair(pairs, "lng", String.valueOf(locationInfo.longitude));
			responseFromServer = HttpUtil.get(service.buildUserHeaders(service.appContext), service.toPairArray(pairs),
					"https://api.app.example/dynamic/attention");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs whether or not the request threw, so parsing always happens;
			// responseFromServer is still null if anything in the try failed before the GET
			// returned.
			final DynamicParser parser = new DynamicParser();
			final ApiResult apiResult = parser.parseResponse(responseFromServer);
			final int errorCode = apiResult.code;
			if(errorCode == 0){
				final List<DynamicInfo> dynamicInfos = parser.parseDynamicInfos(apiResult.data);
				Logger.e(DynamicService.TAG, "Attention:" + dynamicInfos);
				// Every page's success goes through postObjectObject with the list second, while
				// failures go through postObjectInt with the code.
				service.postObjectObject(listener, ServiceListener.ActionTypes.ATTENTION, null,dynamicInfos);
				
				//cache the dynamic list on the first page.
				if (page <= 1) {
					//set last update time
					preferenceStore.putLong("attention" + loginUid, System.currentTimeMillis());
					
					//Cache request response on first page.
					FileUtils.writeFile(responseFromServer, filePath);
				}
				
			}else{
				// A nonzero code leaves the cache file and timestamp untouched, so a later page-1
				// call with useCache still requests unless an older success is under a minute old.
				service.postObjectInt(listener, ServiceListener.ActionTypes.ATTENTION, null, errorCode);
			}
		}
	}
	
}
