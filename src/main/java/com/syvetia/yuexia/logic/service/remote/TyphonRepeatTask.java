/*
 * Loads one page of TyphonRepeat entries and stores the page in the app's location state before
 * notifying the listener. run GETs "p", "num" and "d" with the user's headers. The finally block
 * parses the reply with TyphonParser, so a failed request still produces a callback. On code zero,
 * the parsed list is saved through setTyphonRepeatList and posted under TYPHON_REPEAT_MSG;
 * otherwise the code is posted as an int.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.TyphonRepeat;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.TyphonParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class TyphonRepeatTask implements Runnable {

    final ThreadedServiceImpl service;
    private final int page;
    private final int num;
    private final String direction;
    private final ServiceListener listener;

    TyphonRepeatTask(ThreadedServiceImpl service, ServiceListener listener, int page, int num, String direction) {
        this.service = service;
        this.listener = listener;
        this.page = page;
        this.num = num;
        this.direction = direction;
    }

    public void run() {
        String response = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            service.addPair(params, "p", ""+page);
            service.addPair(params, "num", ""+num);
            // Concatenating with "" turns a null direction into the text "null" rather than
            // failing at this point.
            service.addPair(params, "d", ""+direction);

            response = HttpUtil.get(service.buildUserHeaders(service.app),
                    service.toPairArray(params),
                    "https://api.server.example/typhon/repeatme");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed request is parsed as a null response
            TyphonParser parser = new TyphonParser();
            ApiResult value = parser.parseResponse(response);
            Logger.error(ThreadedServiceImpl.TAG, "typhonRepeatme:"+ value);
            if (value.code == 0) {
                List<TyphonRepeat> list = null;
                if (value.data instanceof JSONObject) {
                    list = parser.parseTyphonRepeatList((JSONObject) value.data);
                    // The stored list is replaced only when the data is a JSON object. A success
                    // reply carrying other data leaves the previous stored list in place, while
                    // the listener receives null.
                    service.app.getLocation().setTyphonRepeatList(list);
                }
                service.postObjectObject(listener, ActionTypes.TYPHON_REPEAT_MSG, null, list);
            } else {
                service.postObjectInt(listener, ActionTypes.TYPHON_REPEAT_MSG, null, value.code);
            }
        }
    }
}
