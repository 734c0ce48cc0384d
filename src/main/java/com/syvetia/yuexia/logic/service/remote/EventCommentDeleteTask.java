/*
 * Deletes one event comment on the server in the background and reports the outcome to a listener.
 * run posts the comment id with the user headers built by the shared RemoteService. Whether or not
 * the post threw, the reply is then parsed by UserActiveParser and notifyListener is called with
 * DEL_COMMENT. A result code of 0 gives a call with both payload arguments null, and any other
 * code is passed as the last argument.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.UserActiveParser;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

class EventCommentDeleteTask implements Runnable {
    final RemoteService service;
    /**
     * Server id of the comment to delete, sent as its decimal string, so 42 goes out as "42".
     */
    private final int commentId;
    private final ServiceListener listener;

    EventCommentDeleteTask(RemoteService service, ServiceListener listener, int commentId) {
        this.service = service;
        this.listener = listener;
        this.commentId = commentId;
    }

    @Override
    public void run() {
        // Stays null when the post throws, so the finally block hands the parser null and never a
        // stale value.
        String response = null;

        try {
            ArrayList<NameValuePair> params = new ArrayList<>();
            this.service.addPair(params, "eventsCommentId", String.valueOf(this.commentId));
            response = HttpUtil.post(this.service.buildUserHeaders(this.service.app), this.service.toPairArray(params), "https://backend.example/events/eventscommentdel");
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        } finally {
            UserActiveParser parser = new UserActiveParser();
            ApiResult result = parser.parseResponse(response);
            if(result.code == 0) {
                Logger.e(RemoteService.TAG, "eventsCommentDel:" + result.code);
                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.DEL_COMMENT, (Object)null, (Object)null);
            } else {
                this.service.notifyListener(this.listener, ServiceListener.ActionTypes.DEL_COMMENT, (Object)null, Integer.valueOf(result.code));
            }

        }

    }
}
