/*
 * Fetches one bar activity's detail on a worker thread and reports it to a listener. run sends the
 * activity id as the "aid" query parameter in a GET with the user's headers. The finally block
 * then parses whatever came back, so the listener is notified whether or not the request threw. A
 * zero result code posts the parsed BarActive, or null when the data is not a JSON object, under
 * BAR_ACTIVITY_DETAIL; any other code is posted as an int.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BarActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class BarActivityDetailTask implements Runnable {

    private final int activityId;
    private final ServiceListener listener;
    final ThreadedServiceImpl service;

    BarActivityDetailTask(ThreadedServiceImpl service, ServiceListener listener, int activityId) {
        this.service = service;
        this.listener = listener;
        this.activityId = activityId;
    }

    public void run() {
        String response = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            service.addPair(params, "aid", ""+activityId);
            response = HttpUtil.get(service.buildUserHeaders(service.app),
                    service.toPairArray(params),
                    "https://api.server.example/bar/activitydetail");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed request is parsed as a null response
            BarActiveParser parser = new BarActiveParser();
            ApiResult value = parser.parseResponse(response);
            // Zero is the only code treated as success. Success goes through the object-object
            // callback, while every other code goes through the object-int callback.
            if (value.code == 0) {
                BarActive actives = null;
                if (value.data instanceof JSONObject) {
                    actives = parser.parseBarActive((JSONObject) value.data);
                    Logger.error(ThreadedServiceImpl.TAG, "barActivityDetail:"+ actives);
                }
                service.postObjectObject(listener, ActionTypes.BAR_ACTIVITY_DETAIL, null, actives);
            } else {
                service.postObjectInt(listener, ActionTypes.BAR_ACTIVITY_DETAIL, null, value.code);
            }
        }
    }

}
