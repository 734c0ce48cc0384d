/*
 * Fetches a page of nearby activities around a coordinate and hands the parsed list to a listener
 * via the shared RemoteService. run sends the position, page, page size and id as query parameters
 * with the user headers. In finally it parses the response and posts either the UserActive list or
 * the error code under MEETING_NEARBY.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class MeetingNearbyTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    private final int page;
    private final double latitude;
    private final double longitude;
    private final String id;
    private final int num;

    /**
     * 活动列表
     */
    MeetingNearbyTask(RemoteService s, ServiceListener l, double latitude, double longitude, int page, int num, String id) {
        this.service = s;
        this.listener = l;
        this.latitude = latitude;
        this.longitude = longitude;
        this.page = page;
        this.num = num;
        this.id = id;
    }

    @Override
    public void run() {
        // Both stay null if the request throws; the finally block still parses response and posts
        // a result.
        String response = null;
        List<UserActive> userActives = null;
        try {
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Numbers are sent in their Java string form, e.g. latitude 31.2 becomes "31.2" and
            // page 3 becomes "3".
            service.addPair(pairs, "lat", "" + latitude);
            service.addPair(pairs, "lng", "" + longitude);
            service.addPair(pairs, "p", "" + page);
            service.addPair(pairs, "num", "" + num);
            service.addPair(pairs, "id", "" + id);

            response = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(pairs),
                    "https://api.app.example/meeting/nearby");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Placed in finally, so the listener hears back whether or not the request threw.
            UserActiveParser parser = new UserActiveParser();
            ApiResult result = parser.parseResponse(response);

            if (result.code == 0) {
                // On code 0 with data that is not a JSONObject, userActives stays null and null is
                // posted as the success payload.
                if (result.data instanceof JSONObject) {
                    userActives = parser.parseUserActiveList((JSONObject) result.data);
                    Logger.e(RemoteService.TAG, "meetingNearby:" + response);
                }
                service.postObjectObject(listener, ServiceListener.ActionTypes.MEETING_NEARBY, null, userActives);
            } else {
                // A nonzero code is delivered as an int in place of the list.
                service.postObjectInt(listener, ServiceListener.ActionTypes.MEETING_NEARBY, null, result.code);
            }
        }
    }
}
