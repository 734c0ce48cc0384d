/*
 * Posts a comment on an event to the server in the background and reports the outcome to a
 * listener. The four constructor values go out as form pairs with the user headers from the shared
 * RemoteService. The reply is parsed by UserActiveParser inside a finally block, so parsing and
 * notifying also happen after a thrown post. Code 0 yields an EVENT_SAVE_COMMENT_ACTIVE call with
 * null payloads, and any other code is passed as the last argument.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class EventCommentSaveTask implements Runnable {
    final RemoteService service;
    private final int eventId;
    /**
     * Sent as "pid" and, like otherId, forwarded unchanged: this class does no range or existence
     * check on either id.
     */
    private final int parentId;
    private final int otherId;
    private final String content;
    private final ServiceListener listener;

    EventCommentSaveTask(RemoteService service, ServiceListener listener, int eventId, int parentId, int otherId, String content) {
        this.service = service;
        this.listener = listener;
        this.eventId = eventId;
        this.parentId = parentId;
        this.otherId = otherId;
        this.content = content;
    }

    @Override
    public void run() {
        String response = null;

        try {
            ArrayList<NameValuePair> params = new ArrayList<>();
            this.service.addPair(params, "eventsId", String.valueOf(this.eventId));
            this.service.addPair(params, "pid", String.valueOf(this.parentId));
            this.service.addPair(params, "otherid", String.valueOf(this.otherId));
            // String.valueOf turns a null content into the text "null", so callers must pass a
            // real string to avoid posting that word.
            this.service.addPair(params, "content", String.valueOf(this.content));
            response = HttpUtil.post(this.service.buildUserHeaders(this.service.app), this.service.toPairArray(params), "https://backend.example/events/eventscommentsave");
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        } finally {
            UserActiveParser parser = new UserActiveParser();
            ApiResult result = parser.parseResponse(response);
            // Only code 0 counts as success; otherwise the listener gets the code itself, for
            // example a reply code of 3 arrives as Integer 3 in the last argument.
            if(result.code == 0) {
                Logger.e(RemoteService.TAG, "eventsCommentSave:" + result.code);
                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.EVENT_SAVE_COMMENT_ACTIVE, (Object)null, (Object)null);
            } else {
                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.EVENT_SAVE_COMMENT_ACTIVE, (Object)null, Integer.valueOf(result.code));
            }

        }

    }
}
