/*
 * Sends the user's feedback text as the single "content" form field in a POST with user headers,
 * then reports the outcome to the listener through the owning service. The finally block parses
 * whatever came back and picks the callback from the result code: 0 posts a success with no
 * payload, and any other code is posted as an int.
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
 * 意见反馈接口
 */
class AdviceTask implements Runnable {
    private final ServiceListener listener;
    final AsyncDynamicService service;
    private final String content;

    AdviceTask(AsyncDynamicService service, final ServiceListener listener, String content) {
        this.service = service;
        this.listener = listener;
        this.content = content;
    }

    @Override
    public void run() {
        String response = null;
        try {
            // 构造参数和头部信息
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            service.addPair(params, "content", this.content);
            response = HttpUtil.post(service.buildUserHeaders(service.appContext), service.toPairArray(params), "https://api.app.example/advice");
        } catch (Exception e) {
            // When the request throws, response stays null, and the finally block below still runs
            // and parses it.
            e.printStackTrace();
        } finally {
            ApiResult apiResult = new BaseParser().parseResponse(response);
            Logger.e(AsyncDynamicService.TAG, "advice:"+ apiResult);
            int resultCode = apiResult.code;
            // Success carries no payload; for a nonzero code, the code itself is the payload.
            if (resultCode == 0) service.postObjectObject(this.listener, ServiceListener.ActionTypes.ADVICE, null, null);
            else service.postObjectInt(this.listener, ServiceListener.ActionTypes.ADVICE, null, resultCode);
        }
    }
}
