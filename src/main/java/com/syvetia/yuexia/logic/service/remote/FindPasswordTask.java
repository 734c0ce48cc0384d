/*
 * Resets the password for a mobile number: the mobile travels in the X-MOBILE header, while the
 * new password, encoded by Md5Utils, and the verification code go as form pairs to the findpwd
 * endpoint. Parsing and the FIND_PASSWORD callback sit in finally, so the listener hears back even
 * when the request throws; success posts no payload, failure posts the reply's code.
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
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 找回密码
 */
class FindPasswordTask implements Runnable {
    final UserService service;
    private final ServiceListener listener;
    private final String mobile;
    /**
     * Kept as given; only its Md5Utils encoding is sent.
     */
    private final String newPassword;
    private final String verification;

    FindPasswordTask(UserService service,ServiceListener listener,  String mobile, String newPassword, String verification){
        this.service=service;
        this.listener=listener;
        this.mobile=mobile;
        this.newPassword=newPassword;
        this.verification=verification;
    }

    @Override
    public void run() {
        String str = null;
        try {
            // Starts from the app's user headers and adds the mobile on top of them.
            Map<String, String> user_headers = service.buildUserHeaders(service.app);
            service.putHeader(user_headers, "X-MOBILE", mobile);

            final ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "newpwd", Md5Utils.encode(newPassword));
            service.addPair(pairs, "verification", verification);
            String url = "https://api.service.example/login/findpwd";
            str = HttpUtil.post(user_headers, service.toPairArray(pairs), url);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if the request threw, in which case str is still null.
            ApiResult result = new BaseParser().parseResponse(str);
            Logger.e(UserService.TAG, "findPasswrod:" + result);
            if (result.code == 0) {
                service.postObjectObject(listener, ActionTypes.FIND_PASSWORD, null, null);
            } else {
                service.postObjectInt(listener, ActionTypes.FIND_PASSWORD, null, result.code);
            }
        }
    }
}
