/*
 * Sends a group audit request by HTTP POST with the session id, object id and audit type, using
 * headers built from the group service's app. Nothing in the reply beyond its result code is read
 * here. Code 0 produces a GROUP_AUDIT callback with no object, and any other code produces one
 * carrying that code, so callers tell success from failure by which post method delivers the
 * callback.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

class GroupAuditTask implements Runnable {
	final GroupApiService service;
	private final ServiceListener listener;
	private final int sessionId;
	private final int objectId;
	private final int type;

	GroupAuditTask(GroupApiService service, ServiceListener listener,
			int sessionId, int objectId, int type) {
		this.service = service;
		this.listener = listener;
		this.sessionId = sessionId;
		this.objectId = objectId;
		this.type = type;
	}

	@Override
	public void run() {
		String json = null;
		try {
			Map<String, String> headers = service.buildUserHeaders(service.app);
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			service.addPair(pairs, "sid", "" + sessionId);
			service.addPair(pairs, "oid", "" + objectId);
			service.addPair(pairs, "type", "" + type);
			json = HttpUtil.post(headers, service.toPairArray(pairs),
					"https://api.service.example/group/audit");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// the listener is notified even when the request failed (json is then null)
			ApiResult resultData = new BaseParser().parseResponse(json);
			Logger.e(GroupApiService.TAG, "exits:" + resultData);
			// Only code 0 counts as success; every nonzero code goes to the int callback
			// unchanged, so callers can act on specific server codes.
			switch (resultData.code) {
			case 0:
				service.postObjectObject(listener, ActionTypes.GROUP_AUDIT,
						null, null);
				break;
			default:
				service.postObjectInt(listener, ActionTypes.GROUP_AUDIT,
						null, resultData.code);
				break;
			}
		}
	}
}
