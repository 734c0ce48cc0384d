/*
 * Creates a group on the server and, on success, records it in the local association store before
 * reporting to the listener. run posts the name, image id, brief, address and coordinates. The
 * reply is parsed in the finally block, so the parse and the callback are reached even when the
 * request threw and response is still null. A success with an object payload yields a locally
 * built Association, passed on through postObjectObject. Any other outcome passes the result code
 * through postObjectInt.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class GroupAddTask implements Runnable {
    /**
     * Shared service that supplies headers, the parameter helpers, the app object and listener
     * posting; every step of run goes through it.
     */
    final GroupApiService service;
    private final String name;
    private final String address;
    private final String brief;
    private final double lat;
    private final double lng;
    private final ServiceListener listener;
    /**
     * Stored as imageId and sent under the parameter name "imgid".
     */
    private final String imageId;

    GroupAddTask(GroupApiService service,
            String name, String address, String brief, double lat, double lng, ServiceListener listener, String imgId) {
        this.service = service;
        this.name = name;
        this.address = address;
        this.brief = brief;
        this.lat = lat;
        this.lng = lng;
        this.listener = listener;
        this.imageId = imgId;
    }

    @Override
    public void run() {
        // Left null if building the headers or the POST throws; the finally block still parses it.
        String response = null;

        try {
            Map<String, String> headers = service.buildHeaders(service.app);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            service.addPair(params, "name", name);
            service.addPair(params, "imgid", imageId);
            service.addPair(params, "brief", brief);
            service.addPair(params, "address", address);
            // Coordinates are sent as String.valueOf text, e.g. 31.5 becomes "31.5".
            service.addPair(params, "lat", String.valueOf(lat));
            service.addPair(params, "lng", String.valueOf(lng));

            response = HttpUtil.post(headers, service.toPairArray(params), "https://api.groupapp.example/group/add");
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult result = new BaseParser().parseResponse(response);

            Logger.error(GroupApiService.TAG, "GroupAdd:" + result);

            if (result.code == 0) {
                // Stays 0 when the reply object has no "id" or getInt fails, so the local record
                // is then saved with id 0.
                int sid = 0;

                if (result.data instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result.data;

                    if (obj.has("id")) {
                        try {
                            sid = obj.getInt("id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The local record is built from the values this task sent rather than from
                    // the reply, apart from the id. The logo comes from the app's pending URL, and
                    // total and joinNum are set to 50 and 1.
                    Association a = new Association();
                    a.id = sid;
                    a.name = name;
                    a.logo = service.app.getPendingUrl();
                    a.address = address;
                    a.brief = brief;
                    a.lat = lat;
                    a.lng = lng;
                    a.total = 50;
                    a.joinNum = 1;
                    // The logged-in user is both the creator and the only entry in the member
                    // list.
                    LoginUser user = service.app.getCache().getLoginUser();
                    a.createUser = user;
                    List<User> users = new ArrayList<User>();
                    users.add(user);
                    a.userList = users;

                    // Saved before the listener is told, so a listener that reads the store
                    // already finds the new group.
                    service.app.getStorage().getAssociationStore().saveAssociation(a);

                    service.postObjectObject(listener, ServiceListener.ActionTypes.GROUP_ADD, null, a);
                } else {
                    // A success code with a non-object payload is still reported as a code, here
                    // 0.
                    service.postObjectInt(listener, ServiceListener.ActionTypes.GROUP_ADD, null, result.code);
                }
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.GROUP_ADD, null, result.code);
            }
        }
    }
}
