/*
 * Fetches a page of personal-page posts with a GET carrying user headers and the fields "oid",
 * "p", "num" and "id". It then hands the parsed list or the error code to the listener through the
 * owning service. Parameters are built in the try block. The finally block runs in every case,
 * parses the envelope with a BarParser and, for code 0, turns a JSONObject data field into the
 * message list.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BarParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * 个人主页动态接口
 */
class MyCommunityDynamicTask implements Runnable {
    private final ServiceListener listener;
    private final int oid;
    private final int page;
    private final int num;
    private final String id;
    final AsyncDynamicService service;

    MyCommunityDynamicTask(AsyncDynamicService service, final ServiceListener listener, int oid, int page, int num, String id) {
        this.service = service;
        this.listener = listener;
        this.oid = oid;
        this.page = page;
        this.num = num;
        this.id = id;
    }

    @Override
    public void run() {
        String response = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The numeric fields become decimal strings by concatenation, e.g. oid 7 is sent as
            // "7", while id is passed on as given.
            service.addPair(params, "oid", this.oid + "");
            service.addPair(params, "p", this.page + "");
            service.addPair(params, "num", this.num + "");
            service.addPair(params, "id", this.id);
            response = HttpUtil.get(service.buildUserHeaders(service.appContext), service.toPairArray(params), "https://api.app.example/bar/myDynamic");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BarParser parser = new BarParser();
            ApiResult apiResult = parser.parseResponse(response);
            int resultCode = apiResult.code;
            if (resultCode == 0) {
                // 解析结果
                List messages = null;
                if(apiResult.data instanceof JSONObject){
                    messages = parser.parseBarMessages((JSONObject) apiResult.data);
                    Logger.e(AsyncDynamicService.TAG, "barMessage:" + messages);
                }
                service.postObjectObject(this.listener, ServiceListener.ActionTypes.MY_COMMUNITY_DYNAMIC, null, messages);
            } else service.postObjectInt(this.listener, ServiceListener.ActionTypes.MY_COMMUNITY_DYNAMIC, null, resultCode);
        }
    }
}
