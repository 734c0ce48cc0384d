/*
 * Loads one page of the user's own activities with a GET carrying user headers, sending the page
 * number and page size as the "p" and "num" query fields. The finally block parses the response
 * with a UserActiveParser. On code 0 the list parsed from the JSON data is posted to the listener;
 * otherwise the nonzero code is posted.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 个人中心活动查询接口
 */
class MeetingMyMeetingTask implements Runnable {
	private final ServiceListener listener;
	private final int page;
	private final int num;
	final AsyncDynamicService service;

    MeetingMyMeetingTask(AsyncDynamicService service, final ServiceListener listener, int page, int num) {
		this.service = service;
        this.listener = listener;
        this.page = page;
        this.num = num;
    }

	@Override
	public void run() {
		String response = null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The ints become decimal strings by concatenation, e.g. page 2 and num 20 are sent as
			// "2" and "20".
			service.addPair(params, "p", page+"");
			service.addPair(params, "num", num+"");
			response = HttpUtil.get(service.buildUserHeaders(service.appContext), service.toPairArray(params), "https://api.app.example/meeting/mymeeting");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			UserActiveParser parser = new UserActiveParser();
			ApiResult apiResult = parser.parseResponse(response);
			int resultCode = apiResult.code;
			if (resultCode == 0) {
				// 解析结果
				List<UserActive> userActives = null;
				if(apiResult.data instanceof JSONObject) {
					userActives = parser.parseUserActiveList((JSONObject) apiResult.data);
					Logger.e(AsyncDynamicService.TAG, "meetingMyMeeting:"+response);
				}
				service.postObjectObject(this.listener, ServiceListener.ActionTypes.MEETING_MY_MEETING, null, userActives);
			} else service.postObjectInt(this.listener, ServiceListener.ActionTypes.MEETING_MY_MEETING, null, resultCode);
		}
	}
}
