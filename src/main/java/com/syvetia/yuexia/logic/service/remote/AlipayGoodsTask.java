/*
 * Sends a goods payment request to the server on a worker thread and reports the result to a
 * listener under the ALIPAYGOODS action. run turns the five integer fields into form pairs, posts
 * them with user headers built by the shared RemoteService, then parses the reply. On code 0 the
 * listener gets the payment string; on any other code it gets that code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.SimpleListParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class AlipayGoodsTask implements Runnable {
    final RemoteService service;
    private final int pid;
    private final int channel;
    private final int quantity;
    private final int cart;
    private final int logId;
    private final ServiceListener listener;

    AlipayGoodsTask(RemoteService service, ServiceListener listener, int pid, int channel, int quantity, int cart,
                    int logId) {
        this.service = service;
        this.listener = listener;
        this.pid = pid;
        this.channel = channel;
        this.quantity = quantity;
        this.cart = cart;
        this.logId = logId;
    }

    @Override
    public void run() {
        // Stays null until the POST returns, so a request that throws leaves null for the parser
        // in the finally block.
        String str = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            this.service.addPair(params, "pid", this.pid + "");
            this.service.addPair(params, "channel", this.channel + "");
            this.service.addPair(params, "quantity", this.quantity + "");
            this.service.addPair(params, "iscart", this.cart + "");
            this.service.addPair(params, "logid", this.logId + "");
            // Headers are built from service.app each time the task runs, not when it is
            // constructed.
            Map<String, String> headers = this.service.buildUserHeaders(this.service.app);
            str = HttpUtil.post(headers,
                    this.service.toPairArray(params),
                    "https://api.app.example/pay/alipaygoods");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Parsing and notification sit in finally so they run whether the POST succeeded or
            // threw; after a throw the listener hears whatever the parser makes of a null body.
            SimpleListParser parser = new SimpleListParser();
            ApiResult apiResult = parser.parseResponse(str);

            if (apiResult.code == 0) {
                // Stays empty when the code is 0 but data is not a JSONObject, so the listener
                // then gets an empty string, not null.
                String pay = "";
                if (apiResult.data instanceof JSONObject) {
                    JSONObject result = (JSONObject) apiResult.data;
                    pay = parser.parseListString(result);
                    Logger.e(RemoteService.TAG, "alipaygoods:" + apiResult.code);
                }
                // Success and failure use different post methods: the payment string travels in
                // the object slot, while a non-zero code travels in the int slot.
                service.postObjectObject(this.listener, ActionTypes.ALIPAYGOODS, null, pay);
            } else {
                service.postObjectInt(this.listener, ActionTypes.ALIPAYGOODS, null, apiResult.code);
            }
        }
    }

}
