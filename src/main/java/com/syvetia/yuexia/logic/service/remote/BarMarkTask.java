/*
 * Sends a POST marking the given bar for the current user and tells the listener whether it
 * succeeded. Success is signalled by a BAR_MARK callback with no payload, while failure passes the
 * server's result code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class BarMarkTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    private final int barId;

    BarMarkTask(RemoteService service, ServiceListener listener, int barId){
        this.service = service;
        this.listener = listener;
        this.barId = barId;
    }

    @Override
    public void run() {
        String json = null;
        try {
            ArrayList<NameValuePair> pars = new ArrayList<NameValuePair>();
            service.addPair(pars, "bid", barId + "");
            // Unlike the listing tasks this is a POST, with the bar id as the only parameter
            // besides the user headers.
            json = HttpUtil.post(service.buildUserHeaders(service.app), service.toPairArray(pars), "https://api.service.example/bar/mark");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the code of the parsed response is used here; any data it carries is ignored.
            RankingParser parser = new RankingParser();
            ApiResult result = parser.parseResponse(json);
            if (result.code == 0) {
                Logger.error(RemoteService.TAG, "barMark:" + result.code);
                service.postObjectObject(listener, ServiceListener.ActionTypes.BAR_MARK, null, null);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.BAR_MARK, null, result.code);
            }
        }
    }
}
