/*
 * Fetches one meeting's detail, with paging parameters p and num plus an "id" taken from activeId,
 * and parses it into a UserActive for the listener. Sending errors are caught and leave response
 * null, after which the finally block still parses and posts. Code 0 posts the parsed object, and
 * other codes are posted as an int.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class MeetingDetailTask implements Runnable {
	
	final RemoteService owner;
	private final ServiceListener listener;
	
	private final String meetingId;
	private final int page;
	private final int num;
	private final String activeId;
	
	MeetingDetailTask(RemoteService owner, ServiceListener listener, 
			String meetingId, int page, int num, String activeId) {
		this.owner = owner;
		this.listener = listener;
		
		this.meetingId = meetingId;
		this.page = page;
		this.num = num;
		this.activeId = activeId;
	}

	@Override
	public void run() {
		String response = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			owner.addPair(pairs, "mid", meetingId);
			owner.addPair(pairs, "p", page+"");
			owner.addPair(pairs, "num", num+"");
			owner.addPair(pairs, "id", activeId);
			response = HttpUtil.get(owner.buildUserHeaders(owner.app),
					owner.toPairArray(pairs), "https://api.service.example/meeting/detail");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			UserActiveParser parser = new UserActiveParser();
			ApiResult ret = parser.parseResponse(response);
			if (ret.code == 0) {
				// active stays null when the code is 0 but the data is not a JSONObject. The
				// listener must therefore accept a null payload on success.
				UserActive active = null;
				if (ret.data instanceof JSONObject) {
					active = parser.parseUserActive((JSONObject) ret.data);
					Logger.e(RemoteService.TAG, "meetingDetail:" + response);
				}
				owner.postObjectObject(listener, ServiceListener.ActionTypes.MEETING_LISTS, null, active);
			} else {
				owner.postObjectInt(listener, ServiceListener.ActionTypes.MEETING_DETAIL, null, ret.code);
			}
		}
	}

}
