/*
 * Sends a praise for one dynamic by its id and reports the outcome under DYNAMIC_PRAISE. The
 * response is parsed in finally, so a request that throws still leads to a callback, built from a
 * null response.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class DynamicPraiseTask implements Runnable {

    final DynamicService service;
    private final ServiceListener listener;
    private final int dynamicId;

    DynamicPraiseTask(DynamicService service,
                      ServiceListener listener,
                      int dynamicId) {
        this.service = service;
        this.listener = listener;
        this.dynamicId = dynamicId;
    }

    @Override
    public void run() {
        String resp = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "did", dynamicId + "");
            // Sent as a POST, while the photo praise task uses GET.
            resp = HttpUtil.post(service.buildUserHeaders(service.appContext), service.toPairArray(pairs), "https://api.app.example/dynamic/praise");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseParser parser = new BaseParser();
            ApiResult result = parser.parseResponse(resp);
            if (result.code == 0) {
                // On success only, the account manager's hasMore flag is set before the listener
                // is posted.
                service.appContext.accountManager().hasMore = true;
                // The raw data field of the response is passed through without parsing.
                service.postObjectObject(listener, ServiceListener.ActionTypes.DYNAMIC_PRAISE, null, result.data);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.DYNAMIC_PRAISE, null, result.code);
            }
        }
    }
}
