/*
 * Files a report to the whistleblowing endpoint by HTTP POST, sending the target user id, report
 * type, reason text and content id with user headers from the owning service's core. Only the
 * reply's result code is used: code 0 gives a WHISTLE_BLOW callback with no payload, and any other
 * code gives one carrying the code.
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

class WhistleBlowTask implements Runnable {
	final SocialService service;
	private final ServiceListener listener;
	private final int toUid;
	private final int type;
	private final String reason;
	private final String contentId;

	WhistleBlowTask(SocialService service, ServiceListener listener,
			int toUid,int type ,String reason, String contentId) {
		this.service = service;
		this.listener = listener;
		this.toUid = toUid;
		this.type = type;
		this.reason = reason;
		this.contentId = contentId;
	}

	public void run() {
		String json = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			service.addPair(pairs, "toUid", "" + toUid);
			service.addPair(pairs, "type", "" + type);
			// The reason is passed as given, while the other fields are turned into strings by
			// concatenation.
			service.addPair(pairs, "reason", reason);
			service.addPair(pairs, "contentId", "" + contentId);
			
			json = HttpUtil.post(service.buildUserHeaders(service.core),
					service.toPairArray(pairs),
					"https://api.service.example/whistleblowing/whistleblow");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the listener is notified even when the request failed (json is then null)
			ApiResult resultData = new BaseParser().parseResponse(json);
			Logger.e(SocialService.TAG, "whistleBlow:" + resultData);
			// Neither callback carries anything identifying the report, so callers can match it
			// only by action type.
			switch (resultData.code) {
			case 0:
				service.postObjectObject(listener, ActionTypes.WHISTLE_BLOW, null, null);
				break;

			default:
				service.postObjectInt(listener, ActionTypes.WHISTLE_BLOW, null, resultData.code);
				break;
			}
		}
	}
}
