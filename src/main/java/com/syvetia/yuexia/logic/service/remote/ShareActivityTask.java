/*
 * Requests the share path for one activity id and passes it to a listener through the shared
 * RemoteService. run sends id as a query parameter with the user headers. The finally block parses
 * the reply with RankingParser, then posts either the path string or the integer error code under
 * SHARE_ACTIVE.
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

class ShareActivityTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    private final String id;

    /**
     * 分享活动
     *
     * @param id  活动id
     */
    ShareActivityTask(RemoteService s, ServiceListener l, String id) {
        this.service = s;
        this.listener = l;
        this.id = id;
    }

    @Override
    public void run() {
        String response = null;
        // Starts empty, so a successful reply whose data is not a JSONObject posts "" rather than
        // null.
        String sharePath = "";
        try {
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "id", id + "");
            response = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(pairs),
                    "https://api.app.example/share/activity");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally, so a thrown request still ends in a SHARE_ACTIVE callback, parsed
            // from a null response.
            RankingParser parser = new RankingParser();
            ApiResult result = parser.parseResponse(response);

            // Only code 0 counts as success; the path is read from the data object.
            if (result.code == 0) {
                if (result.data instanceof JSONObject) {
                    sharePath = parser.parseListString((JSONObject) result.data);
                    Logger.e(RemoteService.TAG, "shareActivity:" + result.code);
                }
                service.postObjectObject(listener, ServiceListener.ActionTypes.SHARE_ACTIVE, null, sharePath);
            } else {
                // Any other code is posted as an int.
                service.postObjectInt(listener, ServiceListener.ActionTypes.SHARE_ACTIVE, null, result.code);
            }
        }
    }
}
