/*
 * Deletes one bar comment on a worker thread and reports the outcome to a listener. run posts the
 * device and comment ids with user headers built from the service's app, then parses the reply in
 * finally, so a request that throws still reaches the parser with a null response. A zero code is
 * reported with null payloads; any other code is passed as the int argument.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.logic.parser.BaseParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class BarDeleteCommentTask implements Runnable {

    private final String deviceId;
    private final String commentId;
    final ThreadedServiceImpl barService;
    private final ServiceListener listener;

    BarDeleteCommentTask(ThreadedServiceImpl barService, ServiceListener listener, String deviceId, String commentId) {
        this.barService = barService;
        this.listener = listener;
        this.deviceId = deviceId;
        this.commentId = commentId;
    }

    @Override
    public void run() {
        String response = null;
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Concatenating with "" turns a null id into the text "null" rather than dropping the
            // pair.
            barService.addPair(pairs, "did", deviceId + "");
            barService.addPair(pairs, "cid", commentId + "");

            response = HttpUtil.post(barService.buildUserHeaders(barService.app), barService.toPairArray(pairs),
                    "https://api.service.example/bar/deletecomment");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ApiResult r = new BaseParser().parseResponse(response);
            Logger.e(ThreadedServiceImpl.TAG, "barDeteleMsgComment:" + r);
            if (r.code == 0) {
                barService.postObjectObject(listener, ActionTypes.BAR_DELETECOMMENT, null, null);
            } else {
                barService.postObjectInt(listener, ActionTypes.BAR_DELETECOMMENT, null, r.code);
            }
        }
    }
}
