/*
 * Requests the share data for one object id over GET. It hands the parsed string to the listener
 * under the SHARE_USER action, or the response code when that code is non-zero. Parsing and
 * notification run in finally, once the request has returned or thrown.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

class ShareUserTask implements Runnable {
    final RemoteService service;
    private final int objectId;
    private final ServiceListener listener;

    ShareUserTask(RemoteService service, ServiceListener listener, int id) {
        this.service = service;
        this.listener = listener;
        this.objectId = id;
    }

    @Override
    public void run() {
        String str = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            this.service.addPair(params, "oid", this.objectId + "");
            Map<String, String> headers = this.service.buildUserHeaders(this.service.app);
            str = HttpUtil.get(headers,
                    this.service.toPairArray(params),
                    "https://api.app.example/share/user");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            RankingParser parser = new RankingParser();
            ApiResult apiResult = parser.parseResponse(str);

            if (apiResult.code == 0) {
                Logger.e(RemoteService.TAG, "shareUser:" + apiResult.code);
                // Unlike the meeting task, data goes to parseListString without a JSONObject
                // check, so the parser gets whatever type the response data holds.
                service.postObjectObject(this.listener, ActionTypes.SHARE_USER, null,
                        parser.parseListString(apiResult.data));
            } else {
                service.postObjectInt(this.listener, ActionTypes.SHARE_USER, null, apiResult.code);
            }
        }
    }

}
