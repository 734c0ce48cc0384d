/*
 * Posts a comment on a meeting and reports the outcome to the listener under MEETING_COMMENT. The
 * HTTP POST runs inside try, and the finally block always parses whatever came back. A thrown
 * exception therefore leaves response null and still ends in a posted result. A zero code posts a
 * null payload, and any other code is posted as an int.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class MeetingCommentTask implements Runnable {
	
	final RemoteService owner;
	private final ServiceListener listener;
	
	private final String meetingId;
	private final String content;
	
	MeetingCommentTask(RemoteService owner, ServiceListener listener, String meetingId, String content) {
		this.owner = owner;
		this.listener = listener;
		
		this.meetingId = meetingId;
		this.content = content;
	}

	@Override
	public void run() {
		String response = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			owner.addPair(pairs, "mid", meetingId);
			owner.addPair(pairs, "content", content);
			response = HttpUtil.post(owner.buildUserHeaders(owner.app),
					owner.toPairArray(pairs), "https://api.service.example/meeting/comment");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ApiResult ret = new UserActiveParser().parseResponse(response);
			// The raw response is logged only on success. On failure only ret.code reaches the
			// listener.
			if (ret.code == 0) {
				Logger.e(RemoteService.TAG, "meetingComment:" + response);
				owner.postObjectObject(listener, ServiceListener.ActionTypes.MEETING_COMMENT, null, null);
			} else {
				owner.postObjectInt(listener, ServiceListener.ActionTypes.MEETING_COMMENT, null, ret.code);
			}
		}
	}

}
