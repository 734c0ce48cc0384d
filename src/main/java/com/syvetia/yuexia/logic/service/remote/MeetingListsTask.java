/*
 * Fetches one page of meeting activity for a bar and posts it to the listener under MEETING_LISTS.
 * Parameters go out as a GET with user headers, and the reply is parsed into UserActive entries. A
 * nonzero code is posted as an int, and nothing is cached between runs.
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

class MeetingListsTask implements Runnable {
    final RemoteService service;
    private final ServiceListener listener;
    private final int barId;
    private final int page;
    private final int num;
    /**
     * Sent as "id"; a null value becomes the text "null" through concatenation.
     */
    private final String targetId;

    MeetingListsTask(RemoteService service, ServiceListener listener, int barId, int page, int num, String targetId) {
        this.service = service;
        this.listener = listener;
        this.barId = barId;
        this.page = page;
        this.num = num;
        this.targetId = targetId;
    }

    @Override
    public void run() {
        String json = null;
        try {
            ArrayList<NameValuePair> pars = new ArrayList<NameValuePair>();
            service.addPair(pars, "bid", barId + "");
            service.addPair(pars, "p", page + "");
            service.addPair(pars, "num", num + "");
            service.addPair(pars, "id", targetId + "");
            // If this throws, json stays null and the finally block still runs, so the listener
            // gets a callback decided by the parsed code.
            json = HttpUtil.get(service.buildUserHeaders(service.app), service.toPairArray(pars), "https://api.service.example/meeting/lists");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            UserActiveParser parser = new UserActiveParser();
            ApiResult result = parser.parseResponse(json);
            if (result.code == 0) {
                List<UserActive> userActive = null;
                if (result.data instanceof JSONObject) {
                    userActive = parser.parseUserActiveList((JSONObject) result.data);
                    // Logs the raw response text rather than the parsed list.
                    Logger.error(RemoteService.TAG, "meetingLists:" + json);
                }
                // The list is null when data is not a JSONObject.
                service.postObjectObject(listener, ServiceListener.ActionTypes.MEETING_LISTS, null, userActive);
            } else {
                service.postObjectInt(listener, ServiceListener.ActionTypes.MEETING_LISTS, null, result.code);
            }
        }
    }
}
