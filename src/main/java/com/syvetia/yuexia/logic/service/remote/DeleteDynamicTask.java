/*
 * Deletes one dynamic with a single POST that sends its id as "did", and reports the outcome under
 * DYNAMIC_DELETE. Parsing sits in finally, so it runs even after an exception, when
 * responseFromServer is still null. Success sets dynamicChanged on the login info and posts null
 * results; any nonzero code is posted as the error.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class DeleteDynamicTask implements Runnable {
	
	final DynamicService service;
	private final ServiceListener listener;
	private final int dynamicId;
	
	DeleteDynamicTask(final DynamicService service, final ServiceListener listener,final int dynamicId) {
		this.service = service;
		this.listener = listener;
		this.dynamicId = dynamicId;
	}

	@Override
	public void run() {
		String responseFromServer = null;
		
		try {
			final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			service.addPair(pairs,"did",String.valueOf(dynamicId));
			responseFromServer = HttpUtil.post(service.buildUserHeaders(service.appContext), service.toPairArray(pairs),
					"https://api.app.example/dynamic/delete");
		} catch (final Exception e) {
			e.printStackTrace();
		}finally{
			final ApiResult apiResult = new BaseParser().parseResponse(responseFromServer);
			Logger.e(DynamicService.TAG, "delete:" + apiResult);

			final int errorCode = apiResult.code;
			if(errorCode == 0){
				// Set before the post, so the flag is already true by the time the listener runs.
				service.appContext.getLoginInfo().dynamicChanged = true;
				
				service.postObjectObject(listener, ServiceListener.ActionTypes.DYNAMIC_DELETE, null, null);
			}else{
				// Failure leaves dynamicChanged unchanged.
				service.postObjectInt(listener, ServiceListener.ActionTypes.DYNAMIC_DELETE, null , errorCode);
			}
		}
	}

}
