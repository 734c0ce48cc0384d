/*
 * Reports the device's unique id to the server with a POST. Like the version check, it uses the
 * base headers instead of the user headers, and it reports the result to the listener through the
 * owning service. Code 0 posts a success with no payload, and any other code is posted as an int.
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
 * uuid上报接口
 */
class VersionStartTask implements Runnable {
    private final ServiceListener listener;
    private final String uniqueId;
    final AsyncDynamicService service;

    VersionStartTask(AsyncDynamicService service, final ServiceListener listener, String uniqueId) {
        this.service = service;
        this.listener = listener;
        this.uniqueId = uniqueId;
    }

    @Override
    public void run() {
        String response = null;
        try {
            // 构造参数和头部信息
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The id is sent unchanged as the single "unique" form field.
            service.addPair(params, "unique", this.uniqueId);
            response = HttpUtil.post(service.buildBaseHeaders(), service.toPairArray(params), "https://api.app.example/version/start");
        } catch (Exception e) {
            // On failure response stays null, and the finally block below still parses it to
            // choose the callback.
            e.printStackTrace();
        } finally {
            ApiResult apiResult = new BaseParser().parseResponse(response);
            Logger.e(AsyncDynamicService.TAG, "start:" + apiResult);
            int resultCode = apiResult.code;
            if (resultCode == 0)
                service.postObjectObject(this.listener, ServiceListener.ActionTypes.VERSION_START, null, null);
            else
                service.postObjectInt(this.listener, ServiceListener.ActionTypes.VERSION_START, null, resultCode);
        }
    }
}
