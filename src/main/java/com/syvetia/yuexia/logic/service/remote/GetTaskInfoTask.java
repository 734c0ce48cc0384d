/*
 * Fetches one task's details with an HTTP GET to the gettaskinfo endpoint and delivers them to a
 * listener through the owning AsyncDynamicService. TaskParser is used twice in order:
 * parseResponse yields an ApiResult with a code and raw data, then on code 0 parseTask turns that
 * data into a Task. The Task is logged and posted with postObjectObject. Any non-zero code is
 * posted with postObjectInt instead, and no Task is built.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.TaskParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class GetTaskInfoTask implements Runnable {
    private final ServiceListener listener;
    private final int taskId;
    final AsyncDynamicService service;

    GetTaskInfoTask(AsyncDynamicService asyncDynamicService, ServiceListener serviceListener, int i) {
        this.service = asyncDynamicService;
        this.listener = serviceListener;
        // The int id is turned into text only when the request is built.
        this.taskId = i;
    }

    @Override
    public void run() {
        String httpGetCommonArg;
        ApiResult apiResult;
        TaskParser taskParser;
        try {
            ArrayList<NameValuePair> arrayList = new ArrayList<>();
            // The id is sent as its decimal text, for example 42 becomes "42".
            this.service.addPair(arrayList, "taskId", new StringBuilder(String.valueOf(this.taskId)).toString());
            httpGetCommonArg = HttpUtil.get(this.service.buildUserHeaders(this.service.appContext), this.service.toPairArray(arrayList), "https://api.service.example/task/gettaskinfo");
        } catch (Exception e) {
            // A failed GET leaves the body null, which then goes through the same parsing and
            // notify path as a real reply.
            httpGetCommonArg = null;
            e.printStackTrace();
        } catch (Throwable th) {
            taskParser = new TaskParser();
            apiResult = taskParser.parseResponse(null);
            if (apiResult.code == 0) {
                Task parseTask = taskParser.parseTask(apiResult.data);
                Logger.e(AsyncDynamicService.TAG, "gettaskinfo:" + parseTask);
                this.service.postObjectObject(this.listener, ActionTypes.GETTASKINFO, null, parseTask);
            }else {
                this.service.postObjectInt(this.listener, ActionTypes.GETTASKINFO, null, apiResult.code);
            }
            throw th;
        }
        taskParser = new TaskParser();
        apiResult = taskParser.parseResponse(httpGetCommonArg);
        if (apiResult.code == 0) {
            // parseTask must read the data of the same ApiResult that parseResponse returned, so
            // both calls use one parser instance.
            Task parseTask = taskParser.parseTask(apiResult.data);
            Logger.e(AsyncDynamicService.TAG, "gettaskinfo:" + parseTask);
            this.service.postObjectObject(this.listener, ActionTypes.GETTASKINFO, null, parseTask);
        } else {
            this.service.postObjectInt(this.listener, ActionTypes.GETTASKINFO, null, apiResult.code);
        }
    }
}
