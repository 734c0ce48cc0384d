/*
 * Asks the server for users found by a shake near the device's cached location, and reports them
 * with an expiry time under the SHAKEUSERS action. run sends type and expire, plus the latitude
 * and longitude read from the app cache, as a GET with user headers. In finally it parses the
 * reply: on success it posts the server's expiry and the user list; otherwise it posts the error
 * code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ShakeUsersTask implements Runnable {

    final RemoteService service;
    private final int type;
    private final int expire;
    private final ServiceListener listener;

    ShakeUsersTask(RemoteService service, ServiceListener listener, int type, int expire) {
        this.service = service;
        this.listener = listener;
        this.type = type;
        this.expire = expire;
    }

    @Override
    public void run() {
        String str = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            this.service.addPair(params, "type", this.type + "");
            this.service.addPair(params, "expire", this.expire + "");

            // The location is read when the task runs, not when it is built. If reading it throws,
            // control goes to the catch, and the finally block then parses a null body.
            LocationInfo locationInfo = this.service.app.getAppCache().getLocation();

            this.service.addPair(params, "lat", locationInfo.latitude + "");
            this.service.addPair(params, "lng", locationInfo.longitude + "");

            Map<String, String> headers = this.service.buildUserHeaders(this.service.app);
            str = HttpUtil.get(headers,
                    this.service.toPairArray(params),
                    "https://api.app.example/shake/shakeusers");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UserParser parser = new UserParser();
            ApiResult apiResult = parser.parseResponse(str);

            if (apiResult.code == 0) {
                // These are the values reported on code 0 when data is not a JSONObject: an expiry
                // of 0 and a null user list.
                int expiretime = 0;
                List<User> users = null;
                if (apiResult.data instanceof JSONObject) {
                    JSONObject data = (JSONObject) apiResult.data;
                    users = parser.parseUserList(data);
                    Logger.e(RemoteService.TAG, "shakeusers:" + apiResult.code);
                    // A missing or non-integer expire leaves expiretime at 0, and the user list
                    // already parsed is kept.
                    if (data != null && data.has("expire")) {
                        try {
                            expiretime = data.getInt("expire");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The expiry goes in the first object slot and the users in the second; the error
                // branch below instead puts the code in the int slot.
                service.postObjectObject(this.listener, ActionTypes.SHAKEUSERS, expiretime, users);
            } else {
                service.postObjectInt(this.listener, ActionTypes.SHAKEUSERS, null, apiResult.code);
            }
        }
    }

}
