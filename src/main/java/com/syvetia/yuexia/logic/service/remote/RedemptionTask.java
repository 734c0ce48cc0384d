/*
 * Loads one page of redeemable store items by GET from the redemption endpoint, sending the page
 * and page size as "p" and "num". StoreParser handles the reply in two steps: parseResponse gives
 * an ApiResult, and on code 0 parseStore turns its data into ResponseStoreItems. Those items are
 * posted to the listener with postObjectObject. Any other code is posted with postObjectInt under
 * the REDEMPTION action.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.response.ResponseStoreItems;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.logic.parser.StoreParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class RedemptionTask implements Runnable {
    private final ServiceListener listener;
    private final int page;
    private final int num;
    final AsyncDynamicService service;

    RedemptionTask(AsyncDynamicService asyncDynamicService, ServiceListener serviceListener, int i, int i2) {
        this.service = asyncDynamicService;
        this.listener = serviceListener;
        this.page = i;
        // The page number and page size are stored as ints and converted to text only when the
        // request is built.
        this.num = i2;
    }

    @Override
    public void run() {
        String httpGetCommonArg;
        ApiResult apiResult;
        StoreParser storeParser;
        try {
            ArrayList<NameValuePair> arrayList = new ArrayList<>();
            // Sent as decimal text: page 2 with size 20 produces p=2 and num=20.
            this.service.addPair(arrayList, "p", new StringBuilder(String.valueOf(this.page)).toString());
            this.service.addPair(arrayList, "num", new StringBuilder(String.valueOf(this.num)).toString());
            httpGetCommonArg = HttpUtil.get(this.service.buildUserHeaders(this.service.appContext), this.service.toPairArray(arrayList), "https://api.service.example/redemption");
        } catch (Exception e) {
            // An Exception leaves the body null, and the parse and notify steps after the try
            // still run.
            httpGetCommonArg = null;
            e.printStackTrace();
        } catch (Throwable th) {
            storeParser = new StoreParser();
            apiResult = storeParser.parseResponse(null);
            if (apiResult.code == 0) {
                ResponseStoreItems parseStore = storeParser.parseStore(apiResult.data);
                this.service.postObjectObject(this.listener, ActionTypes.REDEMPTION, null, parseStore);
            }else {
                this.service.postObjectInt(this.listener, ActionTypes.REDEMPTION, null, apiResult.code);
            }
            throw th;
        }
        storeParser = new StoreParser();
        apiResult = storeParser.parseResponse(httpGetCommonArg);
        if (apiResult.code == 0) {
            // The same StoreParser instance that produced apiResult also reads its data, so
            // parseStore always follows parseResponse.
            ResponseStoreItems parseStore = storeParser.parseStore(apiResult.data);
            this.service.postObjectObject(this.listener, ActionTypes.REDEMPTION, null, parseStore);
        } else {
            this.service.postObjectInt(this.listener, ActionTypes.REDEMPTION, null, apiResult.code);
        }
    }
}
