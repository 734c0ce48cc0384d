/*
 * Submits a join-reward request for a bar and reports only success or the failure code. run POSTs
 * the bar id, reward id and content as "bid", "rid" and "content" with the user's headers. The
 * finally block parses the reply with BaseParser, so the listener hears back even when the request
 * throws. Code zero posts TYPHON_JOIN_REWARD with no payload, and any other code is posted as an
 * int.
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

class TyphonJoinRewardTask implements Runnable {

    final ThreadedServiceImpl service;
    private final int barId;
    private final String content;
    private final ServiceListener listener;
    private final String rewardId;

    TyphonJoinRewardTask(ThreadedServiceImpl service, ServiceListener listener, int barId, String rewardId, String content) {
        this.service = service;
        this.listener = listener;
        this.barId = barId;
        this.rewardId = rewardId;
        this.content = content;
    }

    public void run() {
        String response = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The bar id is turned into text by string concatenation, so 12 is sent as "12". The
            // reward id and the content are passed exactly as given.
            service.addPair(params, "bid", ""+barId);
            service.addPair(params, "rid", rewardId);
            service.addPair(params, "content", content);

            response = HttpUtil.post(service.buildUserHeaders(service.app),
                    service.toPairArray(params),
                    "https://api.server.example/typhon/joinReward");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A failed request is parsed as a null response
            ApiResult value = new BaseParser().parseResponse(response);
            Logger.error(ThreadedServiceImpl.TAG, "joinReward:"+ value);
            if (value.code == 0) {
                service.postObjectObject(listener, ActionTypes.TYPHON_JOIN_REWARD, null, null);
            } else {
                service.postObjectInt(listener, ActionTypes.TYPHON_JOIN_REWARD, null, value.code);
            }
        }
    }

}
