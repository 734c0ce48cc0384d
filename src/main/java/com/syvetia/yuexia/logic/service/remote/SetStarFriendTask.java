/*
 * Marks another user as a star friend by POSTing their id to the contact endpoint, with user
 * headers from the owning service's core. Only the reply's result code is used: code 0 yields a
 * SET_STAR_FRIEND callback with a null payload, and any other code yields one carrying the code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class SetStarFriendTask implements Runnable {
	final SocialService service;
	private final ServiceListener listener;
	private final int otherId;

	SetStarFriendTask(SocialService service, ServiceListener listener, int otherId) {
		this.service = service;
		this.listener = listener;
		this.otherId = otherId;
	}

	public void run() {
		String json = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// The other user's id is the only parameter, converted by concatenation, so 42 is sent
			// as "42".
			service.addPair(pairs, "otherid", "" + otherId);
			
			json = HttpUtil.post(service.buildUserHeaders(service.core),
					service.toPairArray(pairs),
					"https://api.service.example/contact/setStarFriend");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the listener is notified even when the request failed (json is then null)
			ApiResult resultData = new BaseParser().parseResponse(json);
			Logger.e(SocialService.TAG, "setStarFriend:" + resultData);
			switch (resultData.code) {
			case 0:
				service.postObjectObject(listener, ActionTypes.SET_STAR_FRIEND, null, null);
				break;

			default:
				service.postObjectInt(listener, ActionTypes.SET_STAR_FRIEND, null, resultData.code);
				break;
			}
		}
	}
}
