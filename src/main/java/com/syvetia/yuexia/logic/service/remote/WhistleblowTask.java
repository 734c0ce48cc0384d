/*
 * Submits a report against a user and a piece of content by POST, then notifies the listener under
 * the WHISTLEBLOW action. run sends the type, the target uid, the reason and the content id with
 * user headers. In finally the reply is parsed only for its code, so success carries no payload
 * and failure carries the code.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.SimpleListParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

class WhistleblowTask implements Runnable {

    final RemoteService service;
    private final int type;
    /**
     * 举报对象
     */
    private final int toUid;
    private final String reason;
    private final int contentId;
    private final ServiceListener listener;

    WhistleblowTask(RemoteService service, ServiceListener listener, int type, int toUid, String reason,
                    int contentId) {
        this.service = service;
        this.listener = listener;
        this.type = type;
        this.toUid = toUid;
        this.reason = reason;
        this.contentId = contentId;
    }

    @Override
    public void run() {
        String str = null;
        try {
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            this.service.addPair(params, "type", this.type + "");
            this.service.addPair(params, "toUid", this.toUid + "");
            // reason is passed as is, with no concatenation with "", so a null reason reaches
            // addPair as null rather than as the text "null".
            this.service.addPair(params, "reason", this.reason);
            this.service.addPair(params, "contentId", this.contentId + "");
            Map<String, String> headers = service.buildUserHeaders(this.service.app);
            str = HttpUtil.post(headers,
                    this.service.toPairArray(params),
                    "https://api.app.example/whistleblowing/whistleblow");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the code of the parsed result is used; any data in the reply is ignored.
            ApiResult apiResult = (new SimpleListParser()).parseResponse(str);

            if (apiResult.code == 0) {
                Logger.e(RemoteService.TAG, "whistleblow:" + apiResult.code);
                // Both payload slots are null on success, so the action and the choice of post
                // method are the only signal.
                service.postObjectObject(this.listener, ActionTypes.WHISTLEBLOW, null, null);
            } else {
                service.postObjectInt(this.listener, ActionTypes.WHISTLEBLOW, null, apiResult.code);
            }
        }
    }

}
