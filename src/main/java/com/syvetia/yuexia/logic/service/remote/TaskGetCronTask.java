/*
 * Claims the reward of the task numbered tid with a POST carrying user headers, and tells the
 * listener the outcome. On success it also stores the returned balance on the logged-in user. The
 * success callback is handed to the service before that balance is written.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 任务领取奖励接口
 */
class TaskGetCronTask implements Runnable {
	private final ServiceListener listener;
	private final int tid;
	final AsyncDynamicService service;

    TaskGetCronTask(AsyncDynamicService service, final ServiceListener listener, int tid) {
		this.service = service;
        this.listener = listener;
        this.tid = tid;
    }

	@Override
	public void run() {
		String response = null;
		try {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			service.addPair(params, "tid", tid + "");
			response = HttpUtil.post(service.buildUserHeaders(service.appContext), service.toPairArray(params), "https://api.app.example/task/getcron");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ApiResult apiResult = new BaseParser().parseResponse(response);
			Logger.e(AsyncDynamicService.TAG, "taskGetCron:" + apiResult);
			int resultCode = apiResult.code;
			if (resultCode == 0) {
				service.postObjectObject(this.listener, ServiceListener.ActionTypes.TASK_GETCRON, null, null);
				long money = 0;
				try{
					// The data is read as a whole number through its string form, e.g. data 120
					// gives money 120. Non-numeric or null data throws, the exception is ignored,
					// and money stays 0.
					money = Long.parseLong(apiResult.data.toString());
				}catch (Exception e){
				}
				// A returned 0 cannot be told apart from a parse failure, and in both cases the
				// cached money is left unchanged.
				if (money != 0){
					// update user money in session
					service.appContext.accountManager().getLoginUser().money = money;
				}
			} else
				service.postObjectInt(this.listener, ServiceListener.ActionTypes.TASK_GETCRON, null, resultCode);
		}
	}
}
