/*
 * Fetches the activity feed of one bar with a GET request, runs on a worker thread, and reports
 * the result to the listener under BAR_DYNAMIC. The parsing and the callback sit in the finally
 * block, so they run even when the request throws; in that case response is still null when it
 * reaches the parser. A zero result code posts the parsed list, and any other code is posted as an
 * int so the listener can tell the two outcomes apart.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BarActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class BarDynamicRequest implements Runnable {
    final ThreadedServiceImpl service;
    private final ServiceListener listener;
    private final int barId;

    BarDynamicRequest(ThreadedServiceImpl service, ServiceListener listener, int bid) {
        this.service = service;
        this.listener = listener;
        this.barId = bid;
    }

    @Override
    public void run() {
        String response = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The bar id goes into the query as a decimal string, for example 42 becomes "42".
            service.addPair(nameValuePairs, "bid", barId+"");

            response = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(nameValuePairs), "https://api.app.example/bar/dynamic");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after a successful call and after a caught exception alike, so this is the only
            // place the listener is notified.
            BarActiveParser activityParser = new BarActiveParser();
            ApiResult result = activityParser.parseResponse(response);
            if (result.code == 0) {
                // Stays null when code is 0 but data is not a JSONObject, so the listener can
                // receive a success post with a null list.
                List barDynamics = null;
                if(result.data instanceof JSONObject){
                    barDynamics = activityParser.parseBarDynamics((JSONObject)result.data);
                    Logger.e(ThreadedServiceImpl.TAG, "barDynamic:" + barDynamics);
                }
                service.postObjectObject(listener, ActionTypes.BAR_DYNAMIC, null, barDynamics);
            } else {
                // The failure path carries only the numeric code, with no list.
                service.postObjectInt(listener, ActionTypes.BAR_DYNAMIC, null, result.code);
            }
        }

    }
}
