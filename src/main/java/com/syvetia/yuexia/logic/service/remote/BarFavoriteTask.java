/*
 * Requests one page of a bar's favorite users with no disk cache or throttling, and reports the
 * outcome to the listener as BAR_FAVORITE. UserParser parses the response into a ResponseHomeData,
 * and only its favorite user list is handed on. A nonzero code is posted as an int instead.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.response.ResponseHomeData;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class BarFavoriteTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    private final int barId;
    private final int page;
    private final int num;
    private final String targetId;

    BarFavoriteTask(RemoteService service, ServiceListener listener, int barId, int page, int num, String targetId) {
        this.service = service;
        this.listener = listener;
        this.barId = barId;
        this.page = page;
        this.num = num;
        this.targetId = targetId;
    }

    @Override
    public void run() {
        String json = null;
        try {
            ArrayList<NameValuePair> pars = new ArrayList<NameValuePair>();
            service.addPair(pars, "bid", barId + "");
            service.addPair(pars, "p", page + "");
            service.addPair(pars, "num", num + "");
            // String concatenation turns a null targetId into the text "null", which is what the
            // server then receives.
            service.addPair(pars, "id", targetId + "");
            json = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(pars), "https://api.service.example/bar/favorite");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UserParser parser = new UserParser();
            ApiResult result = parser.parseResponse(json);
            if (result.code == 0) {
                ResponseHomeData response = null;
                if (result.data instanceof JSONObject) {
                    response = parser.parseUserListResponse((JSONObject) result.data);
                }
                // Null is posted both when data is not a JSONObject and when parsing yields no
                // response.
                service.postObjectObject(listener, ServiceListener.ActionTypes.BAR_FAVORITE, null, response == null ? null : response.favoriteUserList);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.BAR_FAVORITE, null, result.code);
            }
        }
    }
}
