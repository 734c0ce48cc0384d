/*
 * Sends a mobile number, the code the user entered and a type to the register checkCode endpoint,
 * using base headers rather than user headers, and reports CHECKCODE to the listener. The reply is
 * parsed in finally, so a callback is posted even if the request throws; success carries no
 * payload and failure carries the reply's code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 验证码验证
 */
class CheckCodeTask implements Runnable {
    final UserService service;
    private final ServiceListener listener;
    private final String mobile;
    private final String verification;
    /**
     * Sent as a decimal string, so type 2 goes out as "type"="2".
     */
    private final int type;

    CheckCodeTask(UserService service,ServiceListener listener,String mobile,String verification,int type){
        this.service=service;
        this.listener=listener;
        this.mobile=mobile;
        this.verification=verification;
        this.type=type;
    }

    @Override
    public void run() {
        // Remains null when the request throws, yet the finally block still parses it and posts a
        // result.
        String str = null;
        try {
            Map<String, String> user_headers = service.buildBaseHeaders();

            final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "mobile", mobile);
            service.addPair(pairs, "verification", verification);
            service.addPair(pairs, "type", type + "");
            String url = "https://api.service.example/register/checkCode";
            str = HttpUtil.post(user_headers, service.toPairArray(pairs), url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult result = new BaseParser().parseResponse(str);
            Logger.e(UserService.TAG, "checkCode:" + result);
            if (result.code == 0) {
                // Success is signalled by the action alone; both object arguments are null.
                service.postObjectObject(listener, ActionTypes.CHECKCODE, null, null);
            } else {
                service.postObjectInt(listener, ActionTypes.CHECKCODE, null, result.code);
            }
        }
    }
}
