/*
 * Sends a phone number, verification code and encoded password by POST to the bind-phone endpoint
 * as a Runnable, then reports the outcome to a listener through the owning AsyncDynamicService.
 * The service supplies the pieces of the request: addPair fills the parameter list, toPairArray
 * turns it into an array, and buildUserHeaders builds headers from the service's appContext.
 * BaseParser reads the reply. A code of 0 is reported through postObjectObject with no payload,
 * and any other code is passed to postObjectInt so the listener receives the server's code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.util.Md5Utils;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class BindPhoneTask implements Runnable {
    private final ServiceListener listener;
    private final String phoneNum;
    private final String pwd;
    private final String verifyCode;
    final AsyncDynamicService service;

    /**
     * Argument order differs from field order: the second string is the verification code and the
     * third is the password.
     */
    BindPhoneTask(AsyncDynamicService asyncDynamicService, ServiceListener serviceListener, String str, String str2, String str3) {
        this.service = asyncDynamicService;
        this.listener = serviceListener;
        this.phoneNum = str;
        this.verifyCode = str2;
        this.pwd = str3;
    }

    @Override
    public void run() {
        String httpGetCommonArg;
        ApiResult parseResponse;
        try {
            ArrayList<NameValuePair> arrayList = new ArrayList<>();
            this.service.addPair(arrayList, "phoneNum", this.phoneNum);
            this.service.addPair(arrayList, "verifyCode", this.verifyCode);
            // The password goes out as the result of Md5Utils.encode, not as the caller passed it.
            this.service.addPair(arrayList, "pwd", Md5Utils.encode(this.pwd));
            httpGetCommonArg = HttpUtil.post(this.service.buildUserHeaders(this.service.appContext), this.service.toPairArray(arrayList), "https://api.service.example/task/bindphone");
        } catch (Exception e) {
            // A failed request leaves the body null, and control falls through to the parse and
            // notify steps below with that null.
            httpGetCommonArg = null;
            e.printStackTrace();
        } catch (Throwable th) {
            parseResponse = new BaseParser().parseResponse(null);
            Logger.e(AsyncDynamicService.TAG, "bindPhone:" + parseResponse);
            if (parseResponse.code == 0) {
                this.service.postObjectObject(this.listener, ActionTypes.BIND_PHONE, null, null);
            }else {
                this.service.postObjectInt(this.listener, ActionTypes.BIND_PHONE, null, parseResponse.code);
            }
            throw th;
        }
        parseResponse = new BaseParser().parseResponse(httpGetCommonArg);
        Logger.e(AsyncDynamicService.TAG, "bindPhone:" + parseResponse);
        // Code 0 is success and carries no payload; every other code is forwarded as an int so
        // callers can tell failure kinds apart.
        if (parseResponse.code == 0) {
            this.service.postObjectObject(this.listener, ActionTypes.BIND_PHONE, null, null);
        } else {
            this.service.postObjectInt(this.listener, ActionTypes.BIND_PHONE, null, parseResponse.code);
        }
    }
}
