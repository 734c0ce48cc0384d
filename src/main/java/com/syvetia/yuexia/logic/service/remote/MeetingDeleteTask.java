/*
 * Sends a delete request for one meeting id and reports the outcome to a listener through the
 * shared RemoteService. run builds the single mid parameter and posts it with the service's user
 * headers. Whatever came back is then parsed, and the listener gets a MEETING_DELETE callback
 * carrying either null objects or the integer error code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class MeetingDeleteTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    private final String meetingId;

    /**
     * 有约删除
     * mid: 有约id
     */
    MeetingDeleteTask(RemoteService s, ServiceListener l, String meetingId) {
        this.service = s;
        this.listener = l;
        this.meetingId = meetingId;

    }

    @Override
    public void run() {
        // Stays null if building or sending the request throws, and is still handed to the parser
        // below.
        String response = null;
        try {
            ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
            service.addPair(pairs, "mid", meetingId);

            //请求
            response = HttpUtil.post(service.buildUserHeaders(service.app), service.toPairArray(pairs),
                    "https://api.app.example/meeting/delete");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Parsing sits in finally, so a callback is posted even when the request threw.
            UserActiveParser parser = new UserActiveParser();
            ApiResult result = parser.parseResponse(response);
            // Code 0 means success; the delete has no payload, so both posted objects are null.
            if (result.code == 0) {
                Logger.e(RemoteService.TAG, "meetingDelete:" + response);
                service.postObjectObject(listener, ServiceListener.ActionTypes.MEETING_DELETE, null, null);
            } else {
                // Any nonzero code goes to the listener as an int instead of an object.
                service.postObjectInt(listener, ServiceListener.ActionTypes.MEETING_DELETE, null, result.code);
            }
        }
    }
}
