/*
 * Binds a WeChat account by POSTing its "openid" to the bindWeiXin endpoint, using headers built
 * by the service from its appContext. The reply goes through BaseParser and is logged with a
 * "bindweixin:" prefix. The listener then receives either postObjectObject with no payload for
 * code 0, or postObjectInt with the server's code, both under the BINDWEIXIN action.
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

class BindWeixinTask implements Runnable {
    private final ServiceListener listener;
    private final String openid;
    final AsyncDynamicService service;

    BindWeixinTask(AsyncDynamicService asyncDynamicService, ServiceListener serviceListener, String str) {
        this.service = asyncDynamicService;
        this.listener = serviceListener;
        // Sent unchanged as the "openid" request parameter.
        this.openid = str;
    }

    @Override
    public void run() {
        String httpGetCommonArg;
        ApiResult parseResponse;
        try {
            ArrayList<NameValuePair> arrayList = new ArrayList<>();
            this.service.addPair(arrayList, "openid", this.openid);
            httpGetCommonArg = HttpUtil.post(this.service.buildUserHeaders(this.service.appContext), this.service.toPairArray(arrayList), "https://api.service.example/task/bindWeiXin");
        } catch (Exception e) {
            // The body becomes null on any Exception, and the shared parse and notify code below
            // runs anyway.
            httpGetCommonArg = null;
            e.printStackTrace();
        } catch (Throwable th) {
            parseResponse = new BaseParser().parseResponse(null);
            Logger.e(AsyncDynamicService.TAG, "bindweixin:" + parseResponse);
            if (parseResponse.code == 0) {
                this.service.postObjectObject(this.listener, ActionTypes.BINDWEIXIN, null, null);
            } else {
                this.service.postObjectInt(this.listener, ActionTypes.BINDWEIXIN, null, parseResponse.code);
            }
            throw th;
        }
        parseResponse = new BaseParser().parseResponse(httpGetCommonArg);
        Logger.e(AsyncDynamicService.TAG, "bindweixin:" + parseResponse);
        // Code 0 carries no payload; other codes are forwarded for the listener to interpret.
        if (parseResponse.code == 0) {
            this.service.postObjectObject(this.listener, ActionTypes.BINDWEIXIN, null, null);
        } else {
            this.service.postObjectInt(this.listener, ActionTypes.BINDWEIXIN, null, parseResponse.code);
        }
    }
}
