/*
 * Sends a kiss to another user with a POST request, optionally scoped to a bar, on a worker
 * thread. The result code decides the outcome. Zero marks that user as kissed in the relation
 * manager's user service, then posts BAR_KISS with no payload. Any other code is posted as an int.
 * As in the other requests, the parsing sits in the finally block, so it also runs after a caught
 * network exception.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class BarKissRequest implements Runnable {
    final ThreadedServiceImpl service;
    private final int otherId;
    private final ServiceListener listener;
    private final int barId;

    BarKissRequest(ThreadedServiceImpl service, int oid, ServiceListener listener, int bid) {
        this.service = service;
        this.otherId = oid;
        this.listener = listener;
        this.barId = bid;
    }

    @Override
    public void run() {
        String response = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The bar id is only sent when one is given
            if(barId != 0) {
                service.addPair(nameValuePairs, "bid", barId + "");
            }
            // The other user's id is always sent, even when it is 0.
            service.addPair(nameValuePairs, "oid", otherId+"");

            response = HttpUtil.post(service.buildUserHeaders(service.app), service.toPairArray(nameValuePairs), "https://api.app.example/bar/kiss");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BaseParser userParser = new BaseParser();
            ApiResult result = userParser.parseResponse(response);
            Logger.e(ThreadedServiceImpl.TAG, "barKiss:" + result);
            if (result.code == 0) {
                // The local kissed flag is set only after the server reports code 0. A failed or
                // thrown request therefore leaves the cached state unchanged.
                service.app.getRelationManager().getUserService().setKissed(otherId, true);
                service.postObjectObject(listener, ActionTypes.BAR_KISS, null, null);
            } else {
                // A non-zero code is passed through, so the listener's own code decides which
                // message to show.
                service.postObjectInt(listener, ActionTypes.BAR_KISS, null, result.code);
            }
        }

    }
}
