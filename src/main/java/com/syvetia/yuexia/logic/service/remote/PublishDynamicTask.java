/*
 * Publishes a new dynamic with a single POST that sends an image id, an "at" value, the text
 * content and the current longitude and latitude, and reports under DYNAMIC_PUBLISH. The location
 * is read inside the try, so a failure there is caught like a failed request. Parsing in finally
 * then runs with a null response. Success sets dynamicChanged on the login info and posts null
 * results; any nonzero code is posted as the error.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * @Description: Task class for publish dynamic 
 */
class PublishDynamicTask implements Runnable {

	final DynamicService service;
	private final ServiceListener listener;
	/**
	 * The three strings are stored as given and sent unchanged as request parameters.
	 */
	private final String imageId,at,content;
	
	PublishDynamicTask(final DynamicService service, final ServiceListener listener,final String imageId, final String at, final String content) {
		this.service = service;
		this.listener = listener;
		this.imageId = imageId;
		this.at = at;
		this.content = content;
	}
	
	@Override
	public void run() {
		String responseFromServer = null;
		
		try {
			// Read at run time from the shared login info, so the coordinates sent are the ones
			// current when the task executes.
			final LocationInfo locationInfo = service.appContext.getLoginInfo().getLocationInfo();
			final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			service.addPair(pairs, "imgid", imageId);
			service.addPair(pairs, "at", at);
			service.addPair(pairs, "content", content);
			// This task adds longitude before latitude, unlike the feed tasks.
			service.addPair(pairs, "lng", String.valueOf(locationInfo.longitude));
			service.addPair(pairs, "lat", String.valueOf(locationInfo.latitude));
			responseFromServer = HttpUtil.post(service.buildUserHeaders(service.appContext), service.toPairArray(pairs),
						"https://api.app.example/dynamic/publish");
		} catch (final Exception e) {
			e.printStackTrace();
		}finally{
			final ApiResult apiResult = new BaseParser().parseResponse(responseFromServer);
			Logger.e(DynamicService.TAG, "Publish:" + apiResult);
			int errorCode = apiResult.code;
				if(errorCode == 0){
					// Set before the post so the listener sees it already changed; failures leave
					// it unchanged.
					service.appContext.getLoginInfo().dynamicChanged = true;
					
					service.postObjectObject(listener, ServiceListener.ActionTypes.DYNAMIC_PUBLISH, null, null);
				}else{
					service.postObjectInt(listener, ServiceListener.ActionTypes.DYNAMIC_PUBLISH, null , errorCode);
				}
			}
	}
}
