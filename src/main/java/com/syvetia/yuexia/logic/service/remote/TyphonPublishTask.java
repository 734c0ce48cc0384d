/*
 * Publishes a new typhon post for a bar, optionally with an image id, and reports the outcome. run
 * POSTs "bid", "imgid" and "content". The finally block parses the reply with TyphonParser whether
 * or not the request threw. On code zero, the "time" field of the data object is posted under
 * TYPHON_PUBLISH as the returned id; other codes are posted as an int.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.TyphonParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class TyphonPublishTask implements Runnable {

    final ThreadedServiceImpl service;
    private final int barId;
    private final String content;
    private final ServiceListener listener;
    private final String imageId;

    TyphonPublishTask(ThreadedServiceImpl service, ServiceListener listener, int barId, String imageId, String content) {
        this.service = service;
        this.listener = listener;
        this.barId = barId;
        this.imageId = imageId;
        this.content = content;
    }

    public void run() {
        String response = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            service.addPair(params, "bid", ""+barId);
            service.addPair(params, "imgid", imageId);
            service.addPair(params, "content", content);

            response = HttpUtil.post(service.buildUserHeaders(service.app),
                    service.toPairArray(params),
                    "https://api.server.example/typhon/publish");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed request is parsed as a null response
            ApiResult value = new TyphonParser().parseResponse(response);
            Logger.error(ThreadedServiceImpl.TAG, "TyphonPublish:"+ value);
            if (value.code == 0) {
                // The id starts as an empty string. A success reply with no JSON data object, no
                // "time" key, or a value that getString cannot read still posts a non-null id.
                String id = "";
                if (value.data instanceof JSONObject) {
                    JSONObject obj = (JSONObject) value.data;
                    if (obj.has("time")) {
                        try {
                            id = obj.getString("time");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Listeners cannot rely on a non-empty id here, because code zero alone chooses
                // this branch.
                service.postObjectObject(listener, ActionTypes.TYPHON_PUBLISH, null, id);
            } else {
                service.postObjectInt(listener, ActionTypes.TYPHON_PUBLISH, null, value.code);
            }
        }
    }
}
