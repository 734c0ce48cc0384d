/*
 * Sends a praise for one item with a POST request that carries its id and a type, and reports to
 * the listener under TYPHON_PRAISE. type is returned in the callback's third argument on both
 * success and failure, so one listener can tell apart concurrent praise results. On a zero code
 * the count parsed from the response is posted. Any other code is posted in its place.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.TyphonParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class TyphonPraiseRequest implements Runnable {
    final ThreadedServiceImpl service;
    private final ServiceListener listener;
    private final int type;
    private final String tid;

    TyphonPraiseRequest(ThreadedServiceImpl service, ServiceListener listener, int type, String tid) {
        this.service = service;
        this.listener = listener;
        this.type = type;
        this.tid = tid;
    }

    @Override
    public void run() {
        String response = null;
        // Defaults to 0, so a success whose data is not a JSONObject still posts a count of 0.
        int num = 0;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            service.addPair(nameValuePairs, "tid", tid);
            // type is sent as a decimal string; for example 2 is sent as "2".
            service.addPair(nameValuePairs, "type", type+"");

            response = HttpUtil.post(service.buildUserHeaders(service.app), service.toPairArray(nameValuePairs), "https://api.app.example/typhon/praise");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TyphonParser parser = new TyphonParser();
            ApiResult result = parser.parseResponse(response);
            Logger.e(ThreadedServiceImpl.TAG, "typhonPraise:" + result);
            if (result.code == 0) {
                if(result.data instanceof JSONObject){
                    num = parser.parseNum((JSONObject) result.data);
                }
                // Here type fills the argument slot that the other requests leave null, and the
                // count is the payload.
                service.postObjectObject(listener, ActionTypes.TYPHON_PRAISE, type, num);
            } else {
                service.postObjectInt(listener, ActionTypes.TYPHON_PRAISE, type, result.code);
            }
        }

    }
}
