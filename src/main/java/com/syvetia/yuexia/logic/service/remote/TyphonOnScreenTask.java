/*
 * Posts an on-screen action for an item in a bar, sending bar id, item id, type and action to the
 * typhon onScreen endpoint with user headers. Parsing and reporting sit in finally, so the
 * listener gets a TYPHON_ONSCREEN callback even when the request throws, carrying the action plus
 * the item id on success or the reply's error code on failure.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class TyphonOnScreenTask implements Runnable {
    private final int barId;
    private final int type;
    private final String itemId;
    private final ServiceListener listener;
    final ThreadedServiceImpl service;
    /**
     * Echoed back as the second callback argument in both outcomes, which lets a listener tell
     * which action a reply belongs to.
     */
    private final int action;

    TyphonOnScreenTask(ThreadedServiceImpl service, ServiceListener listener, int action, String itemId,int barId, int type){
        this.service=service;
        this.listener=listener;
        this.action=action;
        this.itemId=itemId;
        this.barId=barId;
        this.type=type;
    }

    @Override
    public void run() {
        String str = null;
        try {
            final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Numeric ids and codes are sent as decimal strings, so bar 7 becomes "bid"="7".
            service.addPair(pairs, "bid", barId + "");
            service.addPair(pairs, "id", itemId);
            service.addPair(pairs, "type", type + "");
            service.addPair(pairs, "action", action + "");
            String url = "https://api.service.example/typhon/onScreen";
            str = HttpUtil.post(service.buildUserHeaders(service.app), service.toPairArray(pairs), url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult result = new BaseParser().parseResponse(str);
            Logger.e(ThreadedServiceImpl.TAG, "typhonOnScreen:" + result);
            if (result.code == 0) {
                        service.postObjectObject(listener, ActionTypes.TYPHON_ONSCREEN, action, itemId);
            } else {
                service.postObjectInt(listener, ActionTypes.TYPHON_ONSCREEN, action, result.code);
            }
        }
    }
}
