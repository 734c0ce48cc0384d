/*
 * Publishes a meeting with an int bid plus content, reward and time strings, then reports the
 * outcome under MEETING_PUBLISH. The POST is wrapped so that any exception leaves response null,
 * and the finally block still parses it and posts exactly one result. On code 0 the payload is
 * null, so callers learn only that publishing succeeded. Other codes are posted as an int.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class MeetingPublishTask implements Runnable {
	
	final RemoteService owner;
	private final ServiceListener listener;
	
	
	private final int bid;
	private final String content;
	private final String reward;
	private final String time;
	
	MeetingPublishTask(RemoteService owner, ServiceListener listener, int bid, String content, String reward, String time) {
		this.owner = owner;
		this.listener = listener;
		
		this.bid = bid;
		this.content = content;
		this.reward = reward;
		this.time = time;
	}

	@Override
	public void run() {
		String response = null;
		try {
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// bid is turned into text by string concatenation, e.g. 7 becomes "7". The three
			// strings go into the form as given.
			owner.addPair(pairs, "bid", bid+"");
			owner.addPair(pairs, "content", content);
			owner.addPair(pairs, "reward", reward);
			owner.addPair(pairs, "time", time);
			response = HttpUtil.post(owner.buildUserHeaders(owner.app),
					owner.toPairArray(pairs), "https://api.service.example/meeting/publish");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ApiResult ret = new UserActiveParser().parseResponse(response);
			if (ret.code == 0) {
				Logger.e(RemoteService.TAG, "meetingPublish:" + response);
				owner.postObjectObject(listener, ServiceListener.ActionTypes.MEETING_PUBLISH, null, null);
			} else {
				owner.postObjectInt(listener, ServiceListener.ActionTypes.MEETING_PUBLISH, null, ret.code);
			}
		}
	}

}
