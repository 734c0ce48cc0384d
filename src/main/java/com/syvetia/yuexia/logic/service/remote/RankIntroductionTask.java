/*
 * Calls the rank introduction endpoint for a user and bar and posts the single string it yields
 * under RANK_INTRODUCTION. The uid and bar id are sent as GET parameters with user headers. On
 * code 0, RankingParser reduces the data object to one string; otherwise the code is posted as an
 * int.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class RankIntroductionTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    private final int uid;
    private final int barId;

    RankIntroductionTask(RemoteService service, ServiceListener listener, int uid, int barId) {
        this.service = service;
        this.listener = listener;
        this.uid = uid;
        this.barId = barId;
    }

    @Override
    public void run() {
        String json = null;
        try {
            ArrayList<NameValuePair> pars = new ArrayList<NameValuePair>();
            service.addPair(pars, "uid", uid + "");
            service.addPair(pars, "bid", barId + "");
            json = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(pars), "https://api.service.example/rank/introduction");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Parsing happens in finally so a thrown request still yields a callback, built from a
            // null json.
            RankingParser parser = new RankingParser();
            ApiResult result = parser.parseResponse(json);
            if (result.code == 0) {
                String param = null;
                if (result.data instanceof JSONObject) {
                    param = parser.parseListString((JSONObject) result.data);
                    Logger.error(RemoteService.TAG, "shareUser:" + json);
                }
                // Posts null when the data is not a JSONObject.
                service.postObjectObject(listener, ServiceListener.ActionTypes.RANK_INTRODUCTION, null, param);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.RANK_INTRODUCTION, null, result.code);
            }
        }
    }
}
