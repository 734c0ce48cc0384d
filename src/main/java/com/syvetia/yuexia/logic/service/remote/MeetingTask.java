/*
 * Fetches one meeting's shared data with a GET that carries the meeting id, then reports the
 * result to the listener under the MEETING action. run builds the query pairs and adds user
 * headers from the shared RemoteService. It leaves parsing and notification to the finally block,
 * so that step also runs after a failed request.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.RankingParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

class MeetingTask implements Runnable {
    final RemoteService service;
    private final String meetingId;
    private final ServiceListener listener;

    MeetingTask(RemoteService service, ServiceListener listener, String id) {
        this.service = service;
        this.listener = listener;
        this.meetingId = id;
    }

    @Override
    public void run() {
        String str = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // meetingId is already a String; concatenating it with "" turns a null id into the
            // text "null" instead of passing null.
            this.service.addPair(params, "id", this.meetingId + "");
            Map<String, String> headers = this.service.buildUserHeaders(this.service.app);
            str = HttpUtil.get(headers,
                    this.service.toPairArray(params),
                    "https://api.app.example/share/meeting");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            RankingParser parser = new RankingParser();
            ApiResult apiResult = parser.parseResponse(str);

            if (apiResult.code == 0) {
                // This empty default reaches the listener when the code is 0 but data is not a
                // JSONObject.
                String meet = "";
                if (apiResult.data instanceof JSONObject) {
                    JSONObject result = (JSONObject) apiResult.data;
                    meet = parser.parseListString(result);
                    Logger.e(RemoteService.TAG, "meeting:" + apiResult.code);
                }
                service.postObjectObject(this.listener, ActionTypes.MEETING, null, meet);
            } else {
                // A non-zero code is passed back as an int, with no meeting string.
                service.postObjectInt(this.listener, ActionTypes.MEETING, null, apiResult.code);
            }
        }
    }

}
