/*
 * Submits a redemption request for one item, with the user's name and phone, as a POST to the
 * redemption barter endpoint, then reports the result through the owning AsyncDynamicService.
 * BaseParser reads the reply. On code 0 the code looks for an int "redemption" in the data object
 * and posts it to the listener as an Integer. Any other code is posted with postObjectInt.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class RedemptionBarterTask implements Runnable {
    private final ServiceListener listener;
    private final String name;
    private final String phone;
    private final int stuffId;
    final AsyncDynamicService service;

    RedemptionBarterTask(AsyncDynamicService asyncDynamicService, ServiceListener serviceListener, int i, String str, String str2) {
        this.service = asyncDynamicService;
        this.listener = serviceListener;
        this.stuffId = i;
        this.name = str;
        // Name and phone are later passed through String.valueOf, so a null field is sent as the
        // text "null" rather than left out.
        this.phone = str2;
    }

    @Override
    public void run() {
        // Starts as null so an Exception from the request leaves nothing to parse, and the steps
        // after the try still notify the listener.
        String httpGetCommonArg = null;
        try {
            ArrayList<NameValuePair> arrayList = new ArrayList<>();
            // The item id travels as the "stuff" parameter in decimal text, for example 7 becomes
            // "7".
            this.service.addPair(arrayList, "stuff", new StringBuilder(String.valueOf(this.stuffId)).toString());
            this.service.addPair(arrayList, "name", new StringBuilder(String.valueOf(this.name)).toString());
            this.service.addPair(arrayList, "phone", new StringBuilder(String.valueOf(this.phone)).toString());
            httpGetCommonArg = HttpUtil.post(this.service.buildUserHeaders(this.service.appContext), this.service.toPairArray(arrayList), "https://api.service.example/redemption/barter");
        } catch (Exception e) {
            e.printStackTrace();
        } catch(Throwable th){
            ApiResult parseResponse = new BaseParser().parseResponse(null);
            int jiFen = 0;
            if (parseResponse.code == 0) {
                if (parseResponse.data instanceof JSONObject) {
                    jiFen = 0;
                    JSONObject jSONObject = (JSONObject) parseResponse.data;
                    if (jSONObject.has("redemption")) {
                        try {
                            jiFen = jSONObject.getInt("redemption");
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                this.service.postObjectObject(this.listener, ActionTypes.REDEMPTION_BARTER, null, Integer.valueOf(jiFen));
                throw th;
            }
            this.service.postObjectInt(this.listener, ActionTypes.REDEMPTION_BARTER, null, parseResponse.code);
            throw th;
        }
        ApiResult parseResponse = new BaseParser().parseResponse(httpGetCommonArg);
        if (parseResponse.code == 0) {
            // Defaults to 0, which is what the listener receives on success if data is not a
            // JSONObject, has no "redemption" key, or its value cannot be read as an int.
            int jiFen = 0;
            if (parseResponse.data instanceof JSONObject) {
                JSONObject jSONObject2 = (JSONObject) parseResponse.data;
                if (jSONObject2.has("redemption")) {
                    try {
                        // For data {"redemption": 120} the listener receives Integer 120; a
                        // JSONException is printed and the value stays 0.
                        jiFen = jSONObject2.getInt("redemption");
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
            }
            this.service.postObjectObject(this.listener, ActionTypes.REDEMPTION_BARTER, null, Integer.valueOf(jiFen));
        } else {
            // Non-zero codes skip the data entirely and are forwarded as the failure value.
            this.service.postObjectInt(this.listener, ActionTypes.REDEMPTION_BARTER, null, parseResponse.code);
        }
    }
}
