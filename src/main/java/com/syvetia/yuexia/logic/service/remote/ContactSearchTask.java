/*
 * Looks up one user by id on the remote API in the background and passes the parsed user, or the
 * server's error code, to the listener. Parsing and posting sit in finally, so an exception during
 * the request still leads to exactly one callback.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class ContactSearchTask implements Runnable {
    final SocialService service;
    private final ServiceListener listener;
    /**
     * Id sent as the oid query parameter of a GET request.
     */
    private final int targetId;

    ContactSearchTask(SocialService service, ServiceListener serviceListener, int i) {
        this.service = service;
        this.listener = serviceListener;
        this.targetId = i;
    }

    @Override
    public void run() {
        String response = null;
        try {
            List<NameValuePair> pairs = new ArrayList();
            this.service.addPair(pairs, "oid", new StringBuilder(String.valueOf(this.targetId)).toString());
            response = HttpUtil.get(this.service.buildUserHeaders(this.service.core), this.service.toPairArray(pairs), "https://api.service.example/contact/search");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // a failed request is parsed as a null response
            UserParser parser = new UserParser();
            ApiResult result = parser.parseResponse(response);
            // On code 0 the listener is told of success even if no user could be built.
            if (result.code == 0) {
                User user = null;
                // The data part is parsed into a User only when it is a JSON object. Any other
                // shape leaves user null, which is still posted as a successful result.
                if (result.data instanceof JSONObject) {
                    user = parser.parseUser((JSONObject) result.data);
                    Logger.e(SocialService.TAG, "Search:" + user);
                }
                this.service.postObjectObject(this.listener, ActionTypes.CONTACT_SEARCH, null, user);
            } else {
                this.service.postObjectInt(this.listener, ActionTypes.CONTACT_SEARCH, null, result.code);
            }
        }
    }
}
