/*
 * Loads one page of users for a bar with a GET request and filters it by type and sex. On a zero
 * code it stores the parsed list in the account manager, then posts it to the listener under
 * BAR_USER. The store happens before the post, so a listener that reads the account manager sees
 * the new page. Each call replaces the stored list rather than adding to it, even for pages after
 * the first. A non-zero code is posted as an int. The parsing runs in the finally block, so it
 * also runs when the request threw.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class BarUserRequest implements Runnable {
    final ThreadedServiceImpl service;
    private final ServiceListener listener;
    private final int barId;
    /**
     * Page number, sent as the p parameter.
     */
    private final int page;
    /**
     * Page size, sent as the num parameter.
     */
    private final int num;
    private final int type;
    private final String sex;

    BarUserRequest(ThreadedServiceImpl service, ServiceListener listener, int bid, int p, int num, int type, String sex) {
        this.service = service;
        this.listener = listener;
        this.barId = bid;
        this.page = p;
        this.num = num;
        this.type = type;
        this.sex = sex;
    }

    @Override
    public void run() {
        String response = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            service.addPair(nameValuePairs, "bid", barId + "");
            service.addPair(nameValuePairs, "p", page + "");
            service.addPair(nameValuePairs, "num", num + "");
            service.addPair(nameValuePairs, "type", type + "");
            // sex is the only parameter passed as the caller gave it; the others are ints turned
            // into strings.
            service.addPair(nameValuePairs, "sex", sex);

            response = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(nameValuePairs), "https://api.app.example/bar/user");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UserParser userParser = new UserParser();
            ApiResult result = userParser.parseResponse(response);
            if (result.code == 0) {
                // Relies on data being a JSONObject whenever code is 0. Unlike the other requests,
                // there is no instanceof check before this cast.
                List users = userParser.parseUserList((JSONObject)result.data);
                Logger.e(ThreadedServiceImpl.TAG, "barUser:" + users);
                // Overwrites the stored bar users with this page alone. The stored list always
                // reflects the most recent call, whatever its page.
                service.app.accountManager().setBarUsers(users);
                service.postObjectObject(listener, ActionTypes.BAR_USER, null, users);
            } else {
                service.postObjectInt(listener, ActionTypes.BAR_USER, null, result.code);
            }
        }
        
    }
}
