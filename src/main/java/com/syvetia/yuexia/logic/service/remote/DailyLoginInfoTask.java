/*
 * Fetches the user's daily login task state with a GET carrying user headers and no query fields,
 * then reports it to the listener through the owning service. One TaskParser both reads the
 * response envelope and turns its data into a Task. The result code decides whether the Task or
 * the nonzero code is posted.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.TaskParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

/**
 * 每日登录信息查询接口
 */
class DailyLoginInfoTask implements Runnable {
	private final ServiceListener listener;
	final AsyncDynamicService service;

	DailyLoginInfoTask(AsyncDynamicService service, final ServiceListener listener) {
		this.service = service;
		this.listener = listener;
	}

    @Override
    public void run() {
        String response = null;
        try {
            response = HttpUtil.get(service.buildUserHeaders(service.appContext), null, "https://api.app.example/task/dailylogininfo");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TaskParser parser = new TaskParser();
            ApiResult apiResult = parser.parseResponse(response);
            int resultCode = apiResult.code;
            if (resultCode == 0) {
                // 解析结果
                Task task = parser.parseTask(apiResult.data);
                Logger.e(AsyncDynamicService.TAG, "taskDailyLoginInfo:" + task);
                service.postObjectObject(this.listener, ServiceListener.ActionTypes.TASK_DAILYLOGININFO, null, task);
            } else service.postObjectInt(this.listener, ServiceListener.ActionTypes.TASK_DAILYLOGININFO, null, resultCode);
        }
    }
}
