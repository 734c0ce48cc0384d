/*
 * Deletes one of the user's events on the server in the background and tells a listener how it
 * went. run sends the event id with the user headers from the shared RemoteService. A finally
 * block then parses the reply with UserActiveParser, even if the post threw. Code 0 is reported as
 * EVENT_DEL_MY_ACTIVE with null payloads, and any other code goes out as the last argument.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class EventDeleteTask implements Runnable {
    final RemoteService service;
    /**
     * Id of the event to remove, posted under the key "eventsId" as a decimal string.
     */
    private final int eventId;
    private final ServiceListener listener;

    EventDeleteTask(RemoteService service, ServiceListener listener, int eventId) {
        this.service = service;
        this.listener = listener;
        this.eventId = eventId;
    }

    @Override
    public void run() {
        String response = null;

        try {
            ArrayList<NameValuePair> params = new ArrayList<>();
            this.service.addPair(params, "eventsId", String.valueOf(this.eventId));
            response = HttpUtil.post(this.service.buildUserHeaders(this.service.app), this.service.toPairArray(params), "https://backend.example/events/eventsdel");
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        } finally {
            UserActiveParser parser = new UserActiveParser();
            ApiResult result = parser.parseResponse(response);
            // Success is code 0 alone; the listener tells success from failure by whether the last
            // argument is null.
            if(result.code == 0) {
                Logger.e(RemoteService.TAG, "eventsdel:" + result.code);
                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.EVENT_DEL_MY_ACTIVE, (Object)null, (Object)null);
            } else {
                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.EVENT_DEL_MY_ACTIVE, (Object)null, Integer.valueOf(result.code));
            }

        }

    }
}
