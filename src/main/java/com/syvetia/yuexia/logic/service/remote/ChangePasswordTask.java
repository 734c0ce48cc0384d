/*
 * Runs a password change as a background job posted through the owning AsyncDynamicService. Both
 * passwords go through Md5Utils.encode and are sent as the form pairs oldpwd and newpwd, using the
 * user headers the service builds from appContext. BaseParser reads the response, and the result
 * is logged and then reported to the listener under CHANGE_PASSWORD: null payloads on code 0, or
 * the response code as an int otherwise.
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
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class ChangePasswordTask implements Runnable {

    private final ServiceListener listener;
    final AsyncDynamicService service;

    private final String newPassword;
    private final String oldPassword;

    ChangePasswordTask(final AsyncDynamicService service, final ServiceListener listener,
            final String oldPassword, final String newPassword) {
        this.service = service;
        this.listener = listener;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        // Starts as null so the finally block still has something to parse when encoding, building
        // the pairs or the post throws before the assignment.
        String result = null;
        try {
            final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            service.addPair(paramList, "oldpwd", Md5Utils.encode(oldPassword));
            service.addPair(paramList, "newpwd", Md5Utils.encode(newPassword));
            result = HttpUtil.post(service.buildUserHeaders(service.appContext),
                    service.toPairArray(paramList), "https://api.service.example/user/changepwd");
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // the listener is always notified; result stays null when the request failed
            final BaseParser parser = new BaseParser();
            final ApiResult apiResult = parser.parseResponse(result);
            // Logged at error level on every run, successful or not.
            Logger.e(AsyncDynamicService.TAG, "ChangePassword:" + apiResult);
            // Code 0 is the only success case. Any other code is passed on unchanged as the int
            // argument, so the listener can tell different failures apart.
            if (apiResult.code == 0) {
                service.postObjectObject(listener, ActionTypes.CHANGE_PASSWORD, null, null);
            } else {
                service.postObjectInt(listener, ActionTypes.CHANGE_PASSWORD, null, apiResult.code);
            }
        }
    }
}
