/*
 * Sends a comment in response to an existing comment with a single POST carrying the dynamic id as
 * "did", the comment id as "cid" and the text as "content", and reports under REPEAT_COMMENT.
 * Parsing sits in finally, so it runs even after an exception, when the response is still null. On
 * code 0 it sets dynamicChanged on the shared login info before posting null results; any other
 * code is posted as the error.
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

class RepeatCommentTask implements Runnable {
	
	final DynamicService service;
	private final ServiceListener listener;
	private final int dynamicId,commentId;
	private final String content;
	
	RepeatCommentTask(final DynamicService service, final ServiceListener listener ,final int dynamicId,final int commentId, final String content) {
		this.service = service;
		this.listener = listener;
		this.dynamicId = dynamicId;
		this.commentId = commentId;
		this.content = content;
	}

	@Override
	public void run() {
		String responseFromServer = null;
		
		try {
			final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			service.addPair(pairs,"did",String.valueOf(dynamicId));
			service.addPair(pairs,"cid",String.valueOf(commentId));
			// Content goes to addPair exactly as received from the constructor.
			service.addPair(pairs,"content",content);
			responseFromServer = HttpUtil.post(service.buildUserHeaders(service.appContext), service.toPairArray(pairs),
					"https://api.app.example/dynamic/repeatComment");
		}catch (final Exception e) {
			e.printStackTrace();
		}finally{
			final ApiResult apiResult = new BaseParser().parseResponse(responseFromServer);
			Logger.e(DynamicService.TAG, "repeatComment:" + apiResult);
			final int errorCode = apiResult.code;
			if(errorCode == 0){
				// The flag changes only on success and before the listener is notified.
				service.appContext.getLoginInfo().dynamicChanged = true;
				
				service.postObjectObject(listener, ServiceListener.ActionTypes.REPEAT_COMMENT, null, null);
			}else{
				service.postObjectInt(listener, ServiceListener.ActionTypes.REPEAT_COMMENT, null , errorCode);
			}
		}

	}

}
