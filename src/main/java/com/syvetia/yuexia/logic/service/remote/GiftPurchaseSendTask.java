/*
 * Buys and sends a single gift to another user as a background job. It posts toUid and giftId with
 * fixed num, words and type fields and the service's user headers. TaskParser reads the reply, and
 * a code-0 reply with data is turned into a Task for the listener under GIFTPRCHASESEND. Every
 * other outcome posts the response code as an int.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.common.util.HttpUtil;
import com.syvetia.yuexia.logic.parser.TaskParser;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceListener.ActionTypes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

class GiftPurchaseSendTask implements Runnable {

    private final ServiceListener listener;
    final AsyncDynamicService service;

    private final int toUid;
    private final int giftId;

    GiftPurchaseSendTask(final AsyncDynamicService service, final ServiceListener listener,
            final int toUid, final int giftId) {
        this.service = service;
        this.listener = listener;
        this.toUid = toUid;
        this.giftId = giftId;
    }

    @Override
    public void run() {
        String result = null;
        try {
            final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            // Both ids are sent as decimal strings; toUid 42 becomes "42". num is fixed at 1,
            // words is empty and type is 1, so each run sends exactly one gift.
            service.addPair(paramList, "toUid", new StringBuilder(String.valueOf(toUid)).toString());
            service.addPair(paramList, "giftId", new StringBuilder(String.valueOf(giftId)).toString());
            service.addPair(paramList, "num", "1");
            service.addPair(paramList, "words", "");
            service.addPair(paramList, "type", "1");

            result = HttpUtil.post(service.buildUserHeaders(service.appContext),
                    service.toPairArray(paramList), "https://api.service.example/gift/giftpurchasesend");
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // the listener is always notified; result stays null when the request failed
            final TaskParser parser = new TaskParser();
            final ApiResult apiResult = parser.parseResponse(result);
            // Success needs both code 0 and non-null data. A code-0 reply with null data still
            // reports 0 through postObjectInt, as a failure.
            if (apiResult.code == 0) {
                final Task task = parser.parseTask(apiResult.data);
                if (apiResult.data != null) {
                    service.postObjectObject(listener, ActionTypes.GIFTPRCHASESEND, null, task);
                } else {
                    service.postObjectInt(listener, ActionTypes.GIFTPRCHASESEND, null, apiResult.code);
                }
            } else {
                service.postObjectInt(listener, ActionTypes.GIFTPRCHASESEND, null, apiResult.code);
            }

        }
    }
}
